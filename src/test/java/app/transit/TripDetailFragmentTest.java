package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/** Trip details from a search result, against the replacement server (a tall screen, so that every row is laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TripDetailFragmentTest {

    /**
     * The server has to run before Robolectric creates the application, so that the app's resource
     * hosts point at it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    /**
     * Covers the whole activity window, toolbar included, so a single string can check the title
     * and the page together.
     */
    private static String screen(FragmentActivity activity) {
        return AppRunner.screenText(activity.getWindow().getDecorView());
    }

    /**
     * The 300 ms of looper time let the fragment pop and relayout finish before the next lookup or
     * click.
     */
    private static void back(FragmentActivity activity) {
        activity.onBackPressed();
        AppRunner.idleFor(300);
    }

    /** The shown map page's map, once it is ready. */
    private static GoogleMap map(FragmentActivity activity) {
        // getMapAsync hands the map to a callback run on the main looper, so the holder is filled
        // only while idleUntil runs that looper; after 5 s without the callback the method returns
        // null.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapView) AppRunner.find(activity, SurroundingMapFragment.class).getView().findViewById(R.id.google_mapview)).getMapAsync(map::set);
        AppRunner.idleUntil(() -> map.get() != null, 5000);
        return map.get();
    }

    @Test
    public void tripDetails() {
        // Opens the timetable tab through the other test's helper; the two fields below belong to
        // that search form.
        MainTabActivity activity = TimetableSearchFragmentTest.startTimetable();
        View root = AppRunner.find(activity, TimetableSearchFragment.class).getView();
        AutoCompleteTextView from = TimetableSearchFragmentTest.input(root, R.id.searchrow_from);
        AutoCompleteTextView to = TimetableSearchFragmentTest.input(root, R.id.searchrow_to);
        TimetableSearchFragmentTest.type(from, "Albertpl");
        TimetableSearchFragmentTest.pick(from, "Albertplatz");
        // Focus moves to the destination field before typing, as a user's tap would, so its
        // suggestions open for that field.
        to.requestFocus();
        TimetableSearchFragmentTest.type(to, "Tharandter");
        TimetableSearchFragmentTest.pick(to, "Tharandter");
        // Picking both ends is enough to start the search here, with no button pressed; the 30 s
        // cover the server round trip.
        assertTrue(AppRunner.idleUntil(() -> AppRunner.find(activity, TimetableFragment.class) != null, 30000));
        AppRunner.idleFor(300);

        // the second column of the graphic timetable opens the pager at trip 2
        ViewGroup columns = AppRunner.find(activity, TimetableFragment.class).getView()
                .findViewById(R.id.graphictimetable_tripgraphicview_tripslayout);
        columns.getChildAt(2).performClick();
        AppRunner.idleFor(500);
        TripPagerFragment pager = AppRunner.find(activity, TripPagerFragment.class);
        // Entries are counted from 0, so entry 1 is the trip the pager shows as "Fahrt 2"; its own
        // times feed the assertions below.
        Trip trip = pager.getTimetable().getEntry(1);
        String dep = trip.getDepartureDatetime().getTimeString(), arr = trip.getArrivalDatetime().getTimeString();
        // The page is looked up by the adapter's tag for position 1, the same position the column
        // opened.
        TripDetailFragment detail = (TripDetailFragment) pager.getChildFragmentManager()
                .findFragmentByTag(TripPagerAdapter.pageTag(R.id.viewpager, 1));
        // The whole screen begins with the toolbar title, then the page; the screen text is passed
        // as the failure message so a mismatch shows what was on screen.
        assertTrue(screen(activity), screen(activity).startsWith("Fahrt 2\nDauer: 00:17\nTarife\n3\nTram  Richtung Nürnberger Platz\n"
                + dep + "\nab\nAlbertplatz\nDresden\n1\n"));
        // Checked on the detail page's own view, because the pager keeps neighbouring pages
        // attached and their texts would be collected too.
        assertTrue(AppRunner.screenText(detail.getView()).contains("7\nTram  Richtung Tharandter Straße\n"));
        assertTrue(AppRunner.screenText(detail.getView()).endsWith(arr + "\nan\nTharandter Straße\nDresden\n2\n"));

        // the tram 7 leg stops at Postplatz; the line 3 leg has a report
        ListView legs = detail.getView().findViewById(R.id.listview);
        legs.getChildAt(2).findViewById(R.id.group_header).performClick();
        AppRunner.idleFor(300);
        // The expected stop time is the first sub-event of leg 1's route, so the check follows
        // whatever schedule the server returns.
        assertTrue(screen(activity), screen(activity).contains("Zwischenhalte\n" + trip.getLeg(1).getRoute().getSubEvents().get(0).getScheduledDatetime().getTimeString()
                + "\nab\nPostplatz\n"));
        // Going back returns to the same detail page, so the legs list taken above still holds the
        // rows clicked next.
        back(activity);
        legs.getChildAt(1).findViewById(R.id.group_header).performClick();
        AppRunner.idleFor(300);
        assertTrue(screen(activity), screen(activity).contains("Meldungen\n") && screen(activity).contains("Störung Linie 3\n"));
        back(activity);

        detail.getView().findViewById(R.id.btn_fares).performClick();
        AppRunner.idleFor(300);
        // Non-breaking spaces in the shown text become plain ones, so the expectation can be
        // written with ordinary spaces.
        assertEquals("Tarife\nEinzelfahrt Dresden\n3,20 €\n", screen(activity).replace('\u00a0', ' '));
        back(activity);

        // station info of the first stop, and that stop on the map
        legs.getChildAt(1).findViewById(R.id.event_start).performClick();
        AppRunner.idleFor(300);
        assertTrue(screen(activity), screen(activity).startsWith("Albertplatz\nLINIEN\n"));
        ListView actions = AppRunner.find(activity, StationInfoFragment.class).getView().findViewById(R.id.personaltimetable_information_listview);
        // The last row of the station's action list is the one that shows the stop on the map; it
        // is clicked with its own view and position.
        actions.performItemClick(actions.getChildAt(actions.getChildCount() - 1), actions.getChildCount() - 1, 0);
        AppRunner.idleFor(500);
        // Marker coordinates are compared as exact doubles, so the server's stop position must
        // match these values exactly.
        assertTrue(map(activity).getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 51.0631 && m.getPosition().longitude == 13.7456));
        back(activity);
        // Two steps back: first off the map, then off the station info, back to the detail page
        // whose toolbar menu is used next.
        back(activity);

        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        toolbar.getMenu().performIdentifierAction(R.id.personaltimetabledetailoptionsmenu_mail, 0);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does;
        // getNextStartedActivity also takes it off the queue, so the next call sees the calendar
        // intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" von Albertplatz, Dresden nach Tharandter Straße, Dresden"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(dep + " Albertplatz, Dresden - 1 \n   3  Richtung Nürnberger Platz, Dresden\n"));
        toolbar.getMenu().performIdentifierAction(R.id.personaltimetabledetailoptionsmenu_calendar, 0);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Fahrt von Albertplatz nach Tharandter Straße", calendar.getStringExtra("title"));
        // The calendar event starts at the trip's departure in milliseconds; 0 would mean the
        // extra is missing.
        assertEquals(trip.getDepartureDatetime().getTimeMillis(), calendar.getLongExtra("beginTime", 0));

        // the whole trip on the map: the path of each leg (drawn with an outline)
        detail.getView().findViewById(R.id.img_path).performClick();
        AppRunner.idleFor(500);
        // Each leg is drawn twice with the same points (line and outline), so distinct leaves one
        // entry per leg: two points for the first leg and three for the second, which begins where
        // the first ends.
        assertEquals("[[lat/lng: (51.0631,13.7456), lat/lng: (51.049,13.7452)], [lat/lng: (51.049,13.7452), lat/lng: (51.0505,13.7336), lat/lng: (51.044,13.708)]]",
                String.valueOf(map(activity).getPolylines().stream().map(line -> line.getPoints()).distinct().collect(java.util.stream.Collectors.toList())));
        back(activity);

        ((ViewPager) pager.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        AppRunner.idleFor(300);
        assertEquals("Fahrt 3", ((Toolbar) activity.findViewById(R.id.toolbar_main)).getTitle().toString());
    }
}
