/*
 * Fetches the surrounding points from the server that AppRunner.server() starts, for two boxes,
 * and checks what kind each point is and which vehicles its station holds. It then renders each
 * point's marker and checks that the bitmap holds its own colour and none of the other five. Last,
 * it checks renting a bike: with only the store intent resolvable, the user is asked first and the
 * store page opens; once the app link resolves, it is started directly. Every test starts the main
 * activity before it fetches.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import de.allavan.uptrade.android.fahrinfo.AppRunner;

/**
 * The stops, sharing vehicles and stations of the surrounding map: the box asked for, the marker icon each kind
 * gets, and the app link that rents a bike.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurroundingPointsTest {

    /**
     * Runs once for the class, before any test, so every fetch below has the server to answer it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    /** The points of the box around the centre of Dresden, by title. */
    private static Map<String, AbstractPoint> dresden() {
        // Points are keyed by title, so a later point with the same title replaces an earlier one;
        // the tests only ever look points up by title.
        final Map<String, AbstractPoint> points = new HashMap<>();
        for (AbstractPoint p : fetch(new GeoBounds(51.03, 13.70, 51.07, 13.76)).getSurroundingPoints()) {
            points.put(p.getTitle(), p);
        }
        return points;
    }

    /**
     * Calls doInBackground directly, so the request runs to completion on the test thread and its
     * result comes back here instead of going through a task executor.
     */
    private static SearchRequest fetch(GeoBounds box) {
        return new FetchTask(null, box) {
        }.doInBackground();
    }

    @Test
    public void theRequestAsksForTheBoxAndGetsTheStopsAndVehiclesInside() {
        AppRunner.start(new Intent(Intent.ACTION_MAIN));
        final List<String> radebeul = new ArrayList<>();
        // The small box must yield exactly one point: assertEquals against a one-element list
        // fails on any extra, missing or reordered name.
        for (AbstractPoint p : fetch(new GeoBounds(51.09, 13.64, 51.12, 13.68)).getSurroundingPoints()) {
            radebeul.add(p.getName());
        }
        assertEquals(List.of("Radebeul Ost"), radebeul);

        final Map<String, AbstractPoint> dresden = dresden();
        assertTrue(dresden.get("Postplatz") instanceof Platform);
        // Each cast fails with a ClassCastException if the point under that title turns into
        // another kind, so the casts check the point class and the instanceof checks the vehicle
        // class.
        assertTrue(((RentalVehicle) dresden.get("Smart ForTwo")).getVehicle() instanceof CarSharingVehicle);
        assertTrue(((CarVehicle) dresden.get("Taxi 17")).getVehicle() instanceof TaxiVehicle);
        assertTrue(dresden.get("Carsharing Albertplatz").getStation().getVehicles().get(0) instanceof CantamenVehicle);
        final BikeVehicle bikes = (BikeVehicle) dresden.get("Postplatz (Station B-1)");
        // The station must hold exactly three vehicles; only the first is checked for its class.
        assertEquals(3, bikes.getStation().getVehicles().size());
        assertTrue(bikes.getStation().getVehicles().get(0) instanceof StadtradVehicle);
    }

    @Test
    public void eachMarkerShowsTheIconOfItsVehicleTypeOrProvider() {
        final Activity activity = AppRunner.start(new Intent(Intent.ACTION_MAIN)).get();
        final Map<String, AbstractPoint> dresden = dresden();
        final int car2go = Color.parseColor("#009EE0"), mytaxi = Color.parseColor("#FFCC00");
        final int nextbike = Color.parseColor("#0060A0"), cantamen = Color.parseColor("#6AA84F");
        final int tram = Color.parseColor("#E2001A"), bus = Color.parseColor("#005BA6");
        // Every icon is checked against all six colours, so it must contain its own colour and
        // none of the other five; for example "Taxi 17" must hold mytaxi and must not hold car2go,
        // nextbike, cantamen, tram or bus.
        final int[] all = { car2go, mytaxi, nextbike, cantamen, tram, bus };
        final Object[][] expected = { { "Postplatz", tram }, { "Hauptbahnhof Nord", bus }, { "Smart ForTwo", car2go }, { "Taxi 17", mytaxi },
                { "Postplatz (Station B-1)", nextbike }, { "Carsharing Albertplatz", cantamen } };
        final MarkerDrawer drawer = new MarkerDrawer(activity);
        for (Object[] row : expected) {
            // as MarkerOverlay draws a marker
            drawer.reset();
            MarkerBackgrounds.apply(drawer, 2);
            drawer.setSize(96);
            new PointStyledElement(dresden.get(row[0])).render(drawer);
            // The cast relies on build() returning a BitmapDrawable; any other drawable fails the
            // test here.
            final Bitmap icon = ((BitmapDrawable) drawer.build()).getBitmap();
            for (int colour : all) {
                // The message names the point and the colour in hex; parseColor("#FFCC00") is
                // 0xFFFFCC00, so it reads "Taxi 17 ffffcc00".
                assertEquals(row[0] + " " + Integer.toHexString(colour), colour == (int) row[1], contains(icon, colour));
            }
        }
    }

    @Test
    public void rentingABikeOpensTheProvidersAppOrElseItsStorePage() {
        final Activity activity = AppRunner.start(new Intent(Intent.ACTION_MAIN)).get();
        final StadtradVehicle bike = (StadtradVehicle) dresden().get("Postplatz (Station B-1)").getStation().getVehicles().get(0);
        final BikeAdapter adapter = new BikeAdapter(activity, new ArrayList<>());
        // With activity checking on, startActivity throws when nothing resolves the intent, so
        // only intents registered through handle count as installed apps.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.nextbike.app"));
        // Only the store intent resolves at first, so the provider's app counts as not installed
        // and rentBike must fall back to the prompt.
        handle(store);

        adapter.rentBike(bike);
        final AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).getMessage().toString().contains("nextbike"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click is handled asynchronously, so the looper is run before the started activity is
        // read.
        AppRunner.idleFor(100);
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(prompt.isShowing());

        final Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("nextbike://rent/" + bike.getName()));
        handle(app);
        adapter.rentBike(bike);
        // Once the app link resolves, the next started activity is the app link itself, with no
        // store page in between.
        assertEquals(Uri.parse("nextbike://rent/4711"), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Installs an app that handles the intent. */
    private static void handle(Intent intent) {
        final ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name is derived from the URI scheme, e.g. "handler.market" for the store
        // intent.
        info.activityInfo.packageName = "handler." + intent.getData().getScheme();
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static boolean contains(Bitmap bitmap, int colour) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only an exact ARGB match counts, so anti-aliased edge pixels with blended
                // colours never match; the scan stops at the first hit and returns false only
                // after visiting every pixel.
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
