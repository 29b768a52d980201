/*
 * Opens the reports tab on a fixed small-phone screen, moves to the second page and taps its first
 * report. It then checks the detail text: summary, a validity range ending on a day computed from
 * today, the affected lines and the start of the body. Finally it taps the PDF link and checks the
 * URL the web view loads.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportDetailFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    /** A tapped report shows summary, validity, lines and text; its PDF link opens in the web view through the document viewer. */
    @Test
    public void reportDetailShowsReportAndOpensItsLink() {
        MainTabActivity activity = ReportsFragmentTest.openReports();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // A short idle lets the pager settle before page 2's rows are read.
        AppRunner.idleFor(300);
        ReportsFragmentTest.page(activity, 2).getChildAt(0).performClick();
        // The pager is gone once the detail replaces the list, which shows that the navigation has
        // finished.
        assertTrue(AppRunner.idleUntil(() -> activity.findViewById(R.id.viewpager) == null, 5000));
        AppRunner.idleFor(300);

        String detail = AppRunner.screenText(activity.findViewById(R.id.listview));
        // r-1003's last day in reports.txt is today + 10
        String lastDay = new SimpleDateFormat("d. MMMM yyyy").format(Date.from(LocalDate.now().plusDays(10).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // Only the first day is matched loosely (digits, a word, four digits); the last day is
        // quoted so its dots are not regex wildcards.
        assertTrue(detail, detail.matches("Linien 4 und 7 mit Ersatzverkehr\n\\d+\\. \\w+ \\d{4} bis " + Pattern.quote(lastDay) + "\n"
                + "4 Richtung Straßburger Platz\n7 Richtung Straßburger Platz\n"
                + "Wegen Gleisbauarbeiten am Postplatz fahren die Linien 4 und 7 .*\n"));

        assertTrue(ReportsFragmentTest.clickText(activity.getWindow().getDecorView(), "Ersatzfahrplan (PDF)"));
        assertTrue(AppRunner.idleUntil(() -> activity.findViewById(R.id.webview) != null, 5000));
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://reports.transit.example/r-1003/fahrplan.pdf",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
