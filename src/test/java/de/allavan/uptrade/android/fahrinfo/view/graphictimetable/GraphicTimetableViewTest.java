/*
 * Builds an itinerary of two trips with TripTimesTest's helpers, then gives it to a
 * GraphicTimetableView laid out at 1000x3000 px. The test reads the column heights through the
 * column helper, which encodes each child's height, margin and visibility as a short string. It
 * also checks the time range, the column spacing, one line's colour, a column tag and the header
 * texts.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.transit.Itinerary;
import app.transit.TripTimesTest;
import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/** The graphic timetable's layout: one column per trip, heights in minutes from the range start. */
@RunWith(RobolectricTestRunner.class)
public class GraphicTimetableViewTest {

    /** The app is started in the test for the served configuration, which gives the lines their colours. */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    /** "height" or "height/top margin", with "i" for an invisible view, per child of the column. */
    private static String column(View column) {
        StringBuilder out = new StringBuilder();
        // Heights that divide evenly by the minute height are written in minutes, others in
        // pixels: 7 minutes gives "7", a hidden one gives "7i", and 4 minutes minus a pixel with a
        // 1 px top margin gives "(4m-1)px/1".
        int m = GraphicTimetableView.getMinuteHeight();
        for (int i = 0; i < ((ViewGroup) column).getChildCount(); i++) {
            View v = ((ViewGroup) column).getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            out.append(i == 0 ? "" : " ").append(lp.height % m == 0 ? String.valueOf(lp.height / m) : lp.height + "px")
                    .append(lp.topMargin == 0 ? "" : "/" + lp.topMargin).append(v.getVisibility() == View.VISIBLE ? "" : "i");
        }
        return out.toString();
    }

    @Test
    public void twoTrips() {
        AppRunner.start(new Intent(Intent.ACTION_MAIN));
        // tram 3 08:07-08:20; bus 62 08:12-08:18 and on 08:18-08:22, then tram 7 08:25-08:30
        Itinerary timetable = TripTimesTest.timetable("08:07",
                TripTimesTest.leg(TripTimesTest.stop("1", "A", "08:07", null, "1"), TripTimesTest.stop("2", "B", "08:20", null, "1"), "3", "B"),
                TripTimesTest.leg(TripTimesTest.stop("1", "A", "08:12", null, "1"), TripTimesTest.stop("3", "C", "08:18", null, "1"), "62", "D") + ","
                        + TripTimesTest.leg(TripTimesTest.stop("3", "C", "08:18", null, "1"), TripTimesTest.stop("4", "D", "08:22", null, "1"), "62", "D") + ","
                        + TripTimesTest.leg(TripTimesTest.stop("4", "D", "08:25", null, "2"), TripTimesTest.stop("2", "B", "08:30", null, "2"), "7", "B"));
        GraphicTimetableView view = new GraphicTimetableView(RuntimeEnvironment.getApplication(), null);
        view.setTimetable(timetable);
        // Exact measure specs fix the size, so the layout does not depend on any parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 3000);

        ViewGroup trips = view.findViewById(R.id.graphictimetable_tripgraphicview_tripslayout);
        int m = GraphicTimetableView.getMinuteHeight();
        // the range runs from 08:07 - 3 min rounded down to 08:00, to 10 min after the last arrival: 40 minutes
        assertEquals(40 * m, trips.getChildAt(0).getLayoutParams().height);
        assertEquals(3, trips.getChildCount());
        // Tram 3's column has a hidden 7-minute spacer for 08:00-08:07, then a 13-minute block for
        // 08:07-08:20.
        assertEquals("7i 13", column(trips.getChildAt(1)));
        // tram 3's block has the line's colour of the configuration (its text colour is white)
        assertEquals(Color.parseColor("#E2001A"), ((TripComponentView) ((ViewGroup) trips.getChildAt(1)).getChildAt(1)).getRouteColor());
        // the second bus leg directly follows one of the same colour: one pixel less, one pixel apart
        assertEquals("12i 6 " + (4 * m - 1) + "px/1 3 5", column(trips.getChildAt(2)));
        // The columns sit side by side, exactly one trip width apart.
        assertEquals(GraphicTimetableView.getTripWidth(), trips.getChildAt(2).getLeft() - trips.getChildAt(1).getLeft());
        // The column of the second trip carries the tag 1.
        assertEquals(1, trips.getChildAt(2).getTag());
        ViewGroup headers = (ViewGroup) ((ViewGroup) view.findViewById(R.id.headerbar)).getChildAt(0);
        // The headers show each trip's duration as hours:minutes: 08:07-08:20 gives 00:13, and
        // 08:12-08:30 gives 00:18.
        assertEquals("Verbindung 1 00:13 Std. ", app.transit.TimetableSearchFragmentTest.texts(headers.getChildAt(0)));
        assertEquals("Verbindung 2 00:18 Std. ", app.transit.TimetableSearchFragmentTest.texts(headers.getChildAt(1)));
    }
}
