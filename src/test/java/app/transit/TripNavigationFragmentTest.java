/*
 * Checks the results of a km search with public transport, car-sharing and taxi domains, started
 * directly through the search form's objects instead of typed input. kmSearch builds the request
 * from the form's timetable and waits for the results; tapColumn finds the first shown trip with a
 * leg of a given provider class and taps its column; map waits for the map page and fetches its
 * GoogleMap. The car column either opens the route map at once or, when the destination lies
 * outside the area, first shows an alert whose neutral button leads to the same route.
 */
package app.transit;

import static de.allavan.uptrade.android.fahrinfo.AppRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;


import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * Car-sharing and taxi legs of a km search (kmPersonalTimetable.json with the domains 1, 2 and 3): tapping the
 * car or taxi column of the results opens its route map, a car trip ending outside the operational area warns
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TripNavigationFragmentTest {

    /**
     * Start of the search, and the first point of the car route and the only taxi marker expected.
     */
    private static final LatLng HAUPTBAHNHOF = new LatLng(51.0404, 13.7322);
    /**
     * Second point of the car route's first polyline; LatLng compares by value, so the server's
     * coordinates must match exactly.
     */
    private static final LatLng SMART_FORTWO = new LatLng(51.0482, 13.7379);

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void carAndTaxiColumnsOpenTheirRouteMaps() {
        // A supplier, so the destination is looked up only after kmSearch has started the app and
        // its configuration is ready.
        final MainTabActivity activity = kmSearch(() -> PointDao.getInstance().getPoint("33000037", 0));

        tapColumn(activity, Car2GoProvider.class);
        assertNotNull(find(activity, SurroundingMapFragment.class));
        assertTrue(AppRunner.screenText(activity.getWindow().getDecorView()).contains(activity.getString(R.string.switchh)));
        assertEquals(List.of(HAUPTBAHNHOF, SMART_FORTWO), map(activity).getPolylines().get(0).getPoints());

        // Backs out one screen at a time until the results are resumed again, however many screens
        // the car route opened.
        while (find(activity, TimetableFragment.class) == null) {
            activity.onBackPressed();
            AppRunner.idleFor(300);
        }
        tapColumn(activity, MyTaxiProvider.class);
        final List<Marker> markers = map(activity).getMarkers();
        // The taxi map shows exactly one marker, at the search's start.
        assertEquals(1, markers.size());
        assertEquals(HAUPTBAHNHOF, markers.get(0).getPosition());
    }

    @Test
    public void carTripEndingOutsideTheAreaWarnsBeforeTheRoute() {
        // A place given only by coordinates, used as the destination of the trip that must trigger
        // the area warning.
        final MainTabActivity activity = kmSearch(() -> new CoordinatePlace("Moritzburg", new GeoPoint(13.68, 51.165)));

        tapColumn(activity, Car2GoProvider.class);
        // The tap shows an alert instead of opening the map; the map fragment's absence is checked
        // below.
        final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // Only the dialog's first text line is compared, since buttons and other views follow it
        // in the collected text.
        assertEquals(activity.getString(R.string.km_car2go_outofoperationarea_text), AppRunner.screenText(alert.getWindow().getDecorView()).split("\n")[0]);
        assertEquals(null, find(activity, SurroundingMapFragment.class));

        // The neutral button goes on to the same route map as an in-area trip, with the same
        // polyline.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(List.of(HAUPTBAHNHOF, SMART_FORTWO), map(activity).getPolylines().get(0).getPoints());
    }

    /**
     * Runs the search form's search from Hauptbahnhof as a km search with public transport, car-sharing and taxi, the
     * way TimetableSearchFragment.submitSearch starts it, and waits for the results.
     */
    private static MainTabActivity kmSearch(Supplier<AbstractPoint> destination) {
        // startTab returns once the app's configuration is ready, so the search form is waited for
        // separately.
        final MainTabActivity activity = AppRunner.startTab("timetable").get();
        assertTrue(AppRunner.idleUntil(() -> find(activity, TimetableSearchFragment.class) != null, 10000));
        final TimetableSearchFragment search = find(activity, TimetableSearchFragment.class);
        // The km response starts as a copy of the form's current timetable; index 0 sets the start
        // point and index 1 the destination.
        final KmScheduleResponse km = new KmScheduleResponse();
        km.copyFrom(search.getTimetable());
        km.setPoint(PointDao.getInstance().getPoint("33000028", 0), 0);
        km.setPoint(destination.get(), 1);
        final ProviderDomainList domains = new ProviderDomainList();
        domains.setDomains(new ProviderDomain[] {new ProviderDomain(1, null), new ProviderDomain(2, null), new ProviderDomain(3, null)});
        km.setOptions(domains);
        // The dialog attached to the search fragment's adapter starts the search, as submitSearch
        // would; the extra second after the results appear lets the columns lay out and carry
        // their tags.
        new StopVerificationDialog(km, search).attach(new TabFragmentAdapter(search));
        assertTrue(AppRunner.idleUntil(() -> find(activity, TimetableFragment.class) != null, 20000));
        AppRunner.idleFor(1000);
        return activity;
    }

    /** Taps the results column of the trip with a leg of the given kind. */
    private static void tapColumn(MainTabActivity activity, Class<? extends Leg> kind) {
        final TimetableFragment results = find(activity, TimetableFragment.class);
        final Itinerary timetable = results.getTimetable();
        // position is the shown order; unmapIndex turns it into the entry index, while the column
        // view is tagged with the shown position.
        for (int position = 0; position < timetable.getEntryCount(); position++) {
            for (TripLeg leg : timetable.getEntry(timetable.unmapIndex(position)).getLegs()) {
                if (kind.isInstance(leg.getRoute())) {
                    results.getView().findViewWithTag(position).performClick();
                    AppRunner.idleFor(1000);
                    return;
                }
            }
        }
        // Reached only when no trip in the results has a leg of that class.
        throw new AssertionError("no " + kind.getSimpleName() + " trip in the results");
    }

    private static GoogleMap map(MainTabActivity activity) {
        // The wait result is not used; assertNotNull below fails the test if the map page never
        // resumed.
        AppRunner.idleUntil(() -> find(activity, SurroundingMapFragment.class) != null, 5000);
        final SurroundingMapFragment page = find(activity, SurroundingMapFragment.class);
        assertNotNull(page);
        // The array holds the map set by the callback, which runs during the following second of
        // looper time; if it has not run by then, null is returned.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) page.getView().findViewById(R.id.google_mapview)).getMapAsync(m -> map[0] = m);
        AppRunner.idleFor(1000);
        return map[0];
    }

}
