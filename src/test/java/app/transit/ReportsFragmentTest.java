/*
 * Drives the reports tab through the stub server. Opening it fills ReportStore and two
 * RecyclerView pages, opening a report greys its row, and a failing server gives a toast. A
 * refresh prunes stored reports that are expired or no longer listed. The static helpers (opening
 * the tab, finding a page, clicking by text) are also used by ReportDetailFragmentTest.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    static boolean idle() {
        // Idle means UpdateManager has neither an update task nor a load running; both must be
        // false.
        return !UpdateManager.getInstance().hasUpdateTask() && !UpdateManager.getInstance().isLoading();
    }

    static MainTabActivity openReports() {
        MainTabActivity activity = AppRunner.startTab("reports").get();
        // Waits up to 20 s until updates are idle and page 1 shows at least one row, so callers
        // can read rows at once.
        assertTrue(AppRunner.idleUntil(() -> idle() && page(activity, 1) != null && page(activity, 1).getChildCount() > 0, 20000));
        return activity;
    }

    /** The list of the reports page of this type (1 current, 2 future). */
    static RecyclerView page(MainTabActivity activity, int type) {
        return page(activity.getSupportFragmentManager(), type);
    }

    /**
     * Searches fragments depth-first through their child managers and returns the first added page
     * of the type. Fragments that are not added are skipped together with their children.
     */
    private static RecyclerView page(FragmentManager fm, int type) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ReportsPageFragment && ((ReportsPageFragment) f).getType() == type && f.isAdded()) {
                return ((ReportsPageFragment) f).getRecyclerView();
            }
            RecyclerView inChild = f.isAdded() ? page(f.getChildFragmentManager(), type) : null;
            if (inChild != null) {
                return inChild;
            }
        }
        return null;
    }

    /** Clicks the shown view below root whose text is this (a toolbar item, a link). */
    static boolean clickText(View root, String text) {
        // Only a shown text view whose whole text matches counts. The first match in child order
        // is clicked, and that ends the search.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Colour of the first character of the report row's text. */
    private static int summaryColour(View row) {
        // A fresh paint takes the effects of every span covering character 0; if several set a
        // colour, the last one applied wins.
        TextPaint paint = new TextPaint();
        CharSequence text = ((TextView) row.findViewById(R.id.tv_text)).getText();
        // The cast needs the row text to be Spanned; plain text would throw ClassCastException.
        for (CharacterStyle span : ((Spanned) text).getSpans(0, 1, CharacterStyle.class)) {
            span.updateDrawState(paint);
        }
        return paint.getColor();
    }

    /** First show fetches the folder into the report table and lists it; an opened report is marked read; a failed refresh says so. */
    @Test
    public void reportsAreFetchedListedAndMarkedRead() {
        MainTabActivity activity = openReports();
        assertEquals(new HashSet<>(Arrays.asList("r-1001", "r-1002", "r-1003", "r-1004")),
                new HashSet<>(ReportStore.getInstance().getReportIds()));
        String current = AppRunner.screenText(page(activity, 1));
        assertTrue(current, current.startsWith("Linie 3 zwischen Albertplatz und Bahnhof Neustadt umgeleitet\n"));
        assertTrue(AppRunner.screenText(page(activity, 2)).startsWith("Linien 4 und 7 mit Ersatzverkehr\n"));
        assertTrue(AppRunner.screenText(activity.findViewById(R.id.tv_info)).contains("Stand: "));
        int black = activity.getResources().getColor(R.color.text_black);
        int grey = activity.getResources().getColor(R.color.text_grey);
        // An unread report's summary is black.
        assertEquals(black, summaryColour(page(activity, 1).getChildAt(0)));

        page(activity, 1).getChildAt(0).performClick();
        AppRunner.idleFor(500);
        // Going back rebuilds the list, so the wait below finds the page again before reading its
        // row.
        activity.onBackPressed();
        assertTrue(AppRunner.idleUntil(() -> page(activity, 1) != null && page(activity, 1).getChildCount() > 0, 5000));
        // The same row is now grey, which shows the report was marked read.
        assertEquals(grey, summaryColour(page(activity, 1).getChildAt(0)));
        assertFalse(AppRunner.screenText((View) page(activity, 1).getParent()).contains("Keine Meldungen"));

        try {
            // The failure switch is set inside try, so finally always turns it off, even when the
            // wait fails, and later tests find the stub working.
            AppRunner.server().setServicesDown(true);
            assertTrue(clickText(activity.getWindow().getDecorView(), "Aktualisieren"));
            assertTrue(AppRunner.idleUntil(() -> "Die Meldungen konnten nicht aktualisiert werden."
                    .equals(ShadowToast.getTextOfLatestToast()), 20000));
        } catch (Exception e) {
            // The stub calls can throw checked exceptions; they are turned into test failures
            // here.
            throw new AssertionError(e);
        } finally {
            try {
                AppRunner.server().setServicesDown(false);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * A refresh drops expired stored reports first (an expired copy of a current one is fetched anew), then the stored
     * reports of each kind that the server no longer lists for that kind, and keeps the rest.
     */
    @Test
    public void refreshDropsExpiredAndNoLongerCurrentReports() {
        MainTabActivity activity = openReports();
        ReportStore store = ReportStore.getInstance();
        // Four extra reports go into the store. r-0901 (type 0) and r-0902 and r-0903 (types 2 and
        // 1) are not expired but unknown to the server. r-1003 is stored as type 0 with its end
        // already past.
        store.saveReportsType0(Collections.singletonList(JsonRegistry.getGson().fromJson(
                "{reportId:'r-0901', summary:'alt', begin:{datetime:'2020-01-01T00:00:00'}, end:{datetime:'2099-01-01T00:00:00'}}",
                ScheduleDeviationReport.class)));
        store.saveReportsType2(Collections.singletonList(JsonRegistry.getGson().fromJson("{reportId:'r-0902'}", BaseSection.class)));
        store.saveReportsType1(Collections.singletonList(JsonRegistry.getGson().fromJson("{reportId:'r-0903'}", DisruptionLeg.class)));
        store.saveReportsType0(Collections.singletonList(JsonRegistry.getGson().fromJson(
                "{reportId:'r-1003', summary:'abgelaufen', begin:{datetime:'2019-01-01T00:00:00'}, end:{datetime:'2020-01-01T00:00:00'}}",
                ScheduleDeviationReport.class)));
        // 7 is the four fetched ids plus r-0901, r-0902 and r-0903; the expired r-1003 shares its
        // id with a fetched one, so the count is not 8.
        assertEquals(7, store.getReportIds().size());

        assertTrue(clickText(activity.getWindow().getDecorView(), "Aktualisieren"));
        assertTrue(AppRunner.idleUntil(() -> !UpdateManager.getInstance().hasUpdateTask(), 20000));
        List<String> ids = store.getReportIds();
        // After the refresh only the server's four ids remain, and the three it no longer lists
        // are gone.
        assertEquals(new HashSet<>(Arrays.asList("r-1001", "r-1002", "r-1003", "r-1004")), new HashSet<>(ids));
        // The type-2 report now has the server's summary, not the expired copy's, so r-1003 was
        // fetched anew.
        assertEquals("Linien 4 und 7 mit Ersatzverkehr", store.getReports(2).get(0).getReport().getSummary());
    }
}
