/*
 * Tests the surrounding map tab on a small phone screen. With a GPS fix the map centres there and
 * loads the stops of a box slightly larger than the view; without one it shows the home region,
 * and the zoom decides whether stops show. Tapped markers open a bottom panel, and map pages built
 * from SurroundingSettings show routes, places and vehicles. Map loading and stop searches run off
 * the main thread, so passFor and passUntil advance the main looper and sleep in step. Pages, the
 * map and the private controller are found through a recursive fragment search, getMapAsync and
 * reflection.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * The surrounding tab against the replacement server: the stops of the visible box, the panels of selected markers,
 * "show on map" pages, and the zoom rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SurroundingMapFragmentTest {

    /**
     * These points serve both as GPS fixes and as marker positions, matched within 1e-6 degrees.
     */
    private static final LatLng POSTPLATZ = new LatLng(51.0505, 13.7336);
    private static final LatLng RADEBEUL_OST = new LatLng(51.1042, 13.6613);

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void opensAtTheDeviceLocationWithTheStopsOfTheVisibleBox() {
        locate(POSTPLATZ);
        final MainTabActivity activity = open();
        final GoogleMap map = map(page(activity));
        // The first markers appear only after the fix has been applied and the stop search has
        // returned.
        assertTrue(passUntil(() -> hasMarker(map, POSTPLATZ), 10000));
        assertEquals(POSTPLATZ.latitude, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(POSTPLATZ.longitude, map.getCameraPosition().target.longitude, 1e-6);
        // the box asked for reaches a little beyond the screen
        final LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        // A quarter of the visible span is added on every side; for example, a visible height of
        // 0.02° gives a box 0.03° tall.
        final double dLat = (visible.northeast.latitude - visible.southwest.latitude) / 4;
        final double dLon = (visible.northeast.longitude - visible.southwest.longitude) / 4;
        final LatLngBounds box = new LatLngBounds(new LatLng(visible.southwest.latitude - dLat, visible.southwest.longitude - dLon),
                new LatLng(visible.northeast.latitude + dLat, visible.northeast.longitude + dLon));
        for (Marker marker : map.getMarkers()) {
            assertTrue(marker.getPosition() + " out of view", box.contains(marker.getPosition()));
        }
        // The second point lies outside the first box, so its stop must not be loaded yet.
        assertFalse(hasMarker(map, RADEBEUL_OST));

        // a tap centres the map there, and the stops of the new box replace the old ones
        map.performMapClick(RADEBEUL_OST);
        // The tap re-centres the map and triggers a new search, and the old stop is dropped.
        assertTrue(passUntil(() -> hasMarker(map, RADEBEUL_OST), 10000));
        assertFalse(hasMarker(map, POSTPLATZ));

        final MenuItem satellite = menuItem(activity, R.id.surrounding_satellite_toggle);
        assertTrue(satellite.isVisible());
        shadowOf(activity).clickMenuItem(R.id.surrounding_satellite_toggle);
        // Each click flips the map type, so two clicks bring back the first type.
        assertEquals(2, map.getMapType());
        shadowOf(activity).clickMenuItem(R.id.surrounding_satellite_toggle);
        assertEquals(1, map.getMapType());
    }

    @Test
    public void withoutALocationTheMapShowsTheHomeRegionAndTheZoomDecidesOnTheStops() {
        final MainTabActivity activity = open();
        final SurroundingMapFragment page = page(activity);
        final GoogleMap map = map(page);
        // Nothing signals readiness here, so a fixed second lets the map and the page settle.
        passFor(1000);
        final LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        // Both corners of the home region, roughly 50.98°N 13.60°E and 51.12°N 13.85°E, must be in
        // view.
        assertTrue(visible.contains(new LatLng(50.981, 13.601)) && visible.contains(new LatLng(51.119, 13.849)));
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(text(R.string.surrounding_zoom_no_icons), hint(page));

        // from zoom 13 the stops show, all of them from zoom 15
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(POSTPLATZ, 14));
        // Zoom 14 lies between the two thresholds, so some stops show and the hint says fewer
        // icons.
        assertTrue(passUntil(() -> hasMarker(map, POSTPLATZ), 10000));
        assertEquals(text(R.string.surrounding_zoom_less_icons), hint(page));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(POSTPLATZ, 16));
        passFor(1000);
        assertTrue(hasMarker(map, POSTPLATZ));
        assertEquals(text(R.string.surrounding_zoom_all_icons), hint(page));
        // Zoom 12.5 is below 13, so the markers go away and the no-icons hint comes back.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(POSTPLATZ, 12.5f));
        assertTrue(passUntil(() -> map.getMarkers().isEmpty(), 10000));
        assertEquals(text(R.string.surrounding_zoom_no_icons), hint(page));

        // allowing the location afterwards rebuilds the page in place
        TimetableSearchFragmentTest.grant(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        // After the rebuild, the page must still be attached and hold a map view.
        assertTrue(page.isAdded() && page.getView().findViewById(R.id.google_mapview) != null);
    }

    @Test
    public void selectingAMarkerOpensItsPanel() {
        locate(POSTPLATZ);
        final MainTabActivity activity = open();
        final SurroundingMapFragment page = page(activity);
        final GoogleMap map = map(page);
        assertTrue(passUntil(() -> hasMarker(map, POSTPLATZ), 10000));
        // The tab of this app asks for no vehicles (its TransportRegistry has the public transport group only),
        // so the vehicles of the visible box come onto a map page as "show on map" content.
        final SearchRequest found = new FetchTask(null, controller(page).getCamera().getBounds()) {
        }.doInBackground();
        assertTrue(panel(map, page, POSTPLATZ).contains("Postplatz"));
        // Only vehicle points become items, so the new page shows only them.
        final SurroundingSettings settings = new SurroundingSettings().reset();
        settings.addFlag(3);
        for (AbstractPoint point : found.getSurroundingPoints()) {
            if (point instanceof AbstractVehicleItem) {
                settings.addItem(new PointStyledElement(point));
            }
        }
        // Attaching through an adapter on the current page opens the new page on top, and nextPage
        // then finds the other visible map fragment.
        MapsHelper.createMapPage(settings).attach(new TabFragmentAdapter(page));
        final SurroundingMapFragment vehicles = nextPage(activity, page);
        final GoogleMap vehicleMap = map(vehicles);
        assertTrue(passUntil(() -> hasMarker(vehicleMap, new LatLng(51.0482, 13.7379)), 10000));

        // A car, a car station listing its cars, a bike stand listing its bikes and a taxi each
        // open a panel with their own details.
        final String car = panel(vehicleMap, vehicles, new LatLng(51.0482, 13.7379));
        assertTrue(car, car.contains("Smart-ForTwo\nElektro\n80%\nDD-CS 101\n"));
        final String station = panel(vehicleMap, vehicles, new LatLng(51.0628, 13.746));
        assertTrue(station, station.contains("VW Golf\nKompaktklasse\nDD-CA 201\nBenzin\nVW Up\n"));
        final String bikes = panel(vehicleMap, vehicles, new LatLng(51.0507, 13.733));
        assertTrue(bikes, bikes.contains("Rad 4711\nRad 4712\nRad 4713\n"));
        assertTrue(panel(vehicleMap, vehicles, new LatLng(51.052, 13.74)).contains("Taxi 17"));
    }

    @Test
    public void showOnMapOpensAMapPageWithTheRouteAndThePlace() {
        final MainTabActivity activity = open();
        final SurroundingMapFragment page = page(activity);
        passFor(500);
        // A three-point track, parsed by the app's JSON registry just as server data would be.
        final Track route = JsonRegistry.getGson().fromJson("{\"path\":[{\"lat\":51.0404,\"lon\":13.7322},"
                + "{\"lat\":51.0444,\"lon\":13.7405},{\"lat\":51.0490,\"lon\":13.7452}]}", Track.class);
        // The place is read by id from the local point data, and its name must show on the page.
        final Platform place = PointDao.getInstance().getPoint("33000005", 0);

        // as BaseFragment.showRouteMap and the "show on map" actions build it
        final SurroundingSettings settings = new SurroundingSettings().reset();
        settings.addFlag(3);
        settings.setQuery("Fahrtverlauf");
        // The route is drawn as a red line; a flag icon marks its last point and a place icon its
        // first.
        settings.addItem(new BoundsElement(route, Color.RED, true, true));
        settings.addItem(new GeometryStyledElement(route.getLastPoint(), R.drawable.ic_flag));
        settings.addItem(new GeometryStyledElement(route.getFirstPoint(), R.drawable.ic_place));
        settings.addItem(new PointStyledElement(place), true);
        MapsHelper.createMapPage(settings).attach(new TabFragmentAdapter(page));

        final SurroundingMapFragment shown = nextPage(activity, page);
        final GoogleMap map = map(shown);
        // Waits until the line is drawn and the place's name is on screen.
        assertTrue(passUntil(() -> !map.getPolylines().isEmpty() && AppRunner.screenText(shown.getView()).contains("Pirnaischer Platz"), 10000));
        final Polyline line = map.getPolylines().get(0);
        // All three track points arrive in order, and the middle one is checked.
        assertEquals(3, line.getPoints().size());
        assertEquals(new LatLng(51.0444, 13.7405), line.getPoints().get(1));
        assertTrue(hasMarker(map, new LatLng(51.0404, 13.7322)));
        assertTrue(hasMarker(map, new LatLng(51.0490, 13.7452)));
        final LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        // The camera must fit the whole route.
        for (LatLng point : line.getPoints()) {
            assertTrue(visible.contains(point));
        }
        // The query string shows somewhere in the activity's window.
        assertTrue(AppRunner.screenText(activity.getWindow().getDecorView()).contains("Fahrtverlauf"));
    }

    /** Gives the app the location permission and a last GPS fix at the point. */
    private static void locate(LatLng point) {
        // Both location permissions, an enabled GPS provider and a last fix are set; open() must
        // come after this so the page finds the fix at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(point.latitude);
        fix.setLongitude(point.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Starts the app on the surrounding tab. */
    private static MainTabActivity open() {
        return AppRunner.startTab("surrounding").get();
    }

    /** Lets time pass on the main looper's clock while background work goes on, until the condition holds. */
    private static boolean passUntil(BooleanSupplier condition, long millis) {
        // The deadline is on the wall clock and is checked between 100 ms steps, so the real limit
        // can run one step over plus the time the condition takes.
        final long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            passFor(100);
        }
        return true;
    }

    /** The main looper's clock goes at about the pace of the real one, which the background work takes. */
    private static void passFor(long millis) {
        // Each step advances the looper clock by 100 ms and then sleeps the same real time,
        // keeping both clocks roughly in step. The time is rounded up to whole steps, so 250 ms
        // gives three steps.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than losing it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static SurroundingMapFragment page(MainTabActivity activity) {
        // The wait's result is not checked, so this returns null if no map page shows within 5 s.
        passUntil(() -> find(activity.getSupportFragmentManager(), null) != null, 5000);
        return find(activity.getSupportFragmentManager(), null);
    }

    /** The map page opened on top of the given one. */
    private static SurroundingMapFragment nextPage(MainTabActivity activity, SurroundingMapFragment previous) {
        // find skips the previous page, so this waits until a second visible map page exists.
        assertTrue(passUntil(() -> find(activity.getSupportFragmentManager(), previous) != null, 5000));
        final SurroundingMapFragment next = find(activity.getSupportFragmentManager(), previous);
        assertNotSame(previous, next);
        return next;
    }

    /**
     * Depth-first search over fragments and their child fragments; it returns the first visible
     * SurroundingMapFragment other than except, and a null except matches any.
     */
    private static SurroundingMapFragment find(FragmentManager manager, Fragment except) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SurroundingMapFragment && fragment != except && fragment.isVisible()) {
                return (SurroundingMapFragment) fragment;
            }
            final SurroundingMapFragment child = find(fragment.getChildFragmentManager(), except);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static GoogleMap map(SurroundingMapFragment page) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) page.getView().findViewById(R.id.google_mapview)).getMapAsync(m -> map[0] = m);
        // Also waits for the private controller, which later helpers use.
        passUntil(() -> map[0] != null && controller(page) != null, 5000);
        return map[0];
    }

    private static SurroundingController controller(SurroundingMapFragment page) {
        try {
            // The controller field is private; reflection failures become an AssertionError so the
            // test fails with the cause.
            final java.lang.reflect.Field field = SurroundingMapFragment.class.getDeclaredField("controller");
            field.setAccessible(true);
            return (SurroundingController) field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasMarker(GoogleMap map, LatLng point) {
        return marker(map, point) != null;
    }

    private static Marker marker(GoogleMap map, LatLng point) {
        // Both coordinates must match within 1e-6 degrees, and the first marker that matches wins.
        for (Marker marker : map.getMarkers()) {
            if (Math.abs(marker.getPosition().latitude - point.latitude) < 1e-6
                    && Math.abs(marker.getPosition().longitude - point.longitude) < 1e-6) {
                return marker;
            }
        }
        return null;
    }

    /** Taps the marker at the point and returns the texts of the bottom drawer. */
    private static String panel(GoogleMap map, SurroundingMapFragment page, LatLng point) {
        // Fails unless the map handled the click, then waits half a second for the drawer to open.
        assertTrue(map.performMarkerClick(marker(map, point)));
        passFor(500);
        assertTrue(controller(page).getDrawer().isOpen());
        return AppRunner.screenText(page.getView().findViewById(R.id.bottom_view));
    }

    private static String hint(SurroundingMapFragment page) {
        final View hint = page.getView().findViewById(R.id.tv_info_overlay);
        // A hidden hint counts as an empty string, so comparing it with a resource text fails
        // instead of throwing.
        return hint.getVisibility() == View.VISIBLE ? AppRunner.screenText(hint).trim() : "";
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static MenuItem menuItem(MainTabActivity activity, int id) {
        final Toolbar toolbar = toolbar(activity.getWindow().getDecorView());
        return toolbar.getMenu().findItem(id);
    }

    /**
     * Depth-first search from the decor view for the first Toolbar, or null if there is none.
     */
    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
