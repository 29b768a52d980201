/*
 * Expands nothing itself but drives the real search form in Robolectric through AppRunner: it
 * clears the singleton history DAOs, grants location access and enables GPS, searches once, goes
 * back, and then reads both history pages by their screen text and by the items of the dialogs
 * their long presses open. The steps share one activity, one LocationManager shadow and the DAO
 * singletons, and their order matters: home must be chosen before the location fix is simulated,
 * and the connection list only grows to two rows after that fix. The helpers below wrap the
 * repeated long press, return to the form and list lookup.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import static de.allavan.uptrade.android.fahrinfo.AppRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.transit.FavoritePointDao;
import app.transit.FavoriteTimetableDao;
import app.transit.SavedItinerary;
import app.transit.SavedPlace;
import app.transit.TimetableFragment;
import app.transit.TimetableSearchFragment;
import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * The search form's history against the replacement server: a searched connection and its places are kept, the
 * star marks a favourite, long presses offer the actions, a tap runs the connection again, and a home point brings
 * the "take me home" row from the device location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimetableHistoryListViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so every test here shares what AppRunner.server sets up.
        AppRunner.server();
    }

    @Test
    public void searchedConnectionIsKeptStarredRunAgainAndLeadsHome() {
        // Row 0 and the row counts asserted below assume no earlier history, so clearing comes
        // before the activity starts.
        forgetHistory();
        // Permission and the enabled GPS provider are in place before the tab starts; the fix
        // simulated later goes through this same LocationManager shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final MainTabActivity activity = AppRunner.startTab("timetable").get();
        final LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The wait result is asserted, so a form that never shows fails here instead of with a
        // null view on the next line.
        assertTrue(AppRunner.idleUntil(() -> find(activity, TimetableSearchFragment.class) != null, 10000));
        View form = find(activity, TimetableSearchFragment.class).getView();
        AppRunner.typeAndPick(form.findViewById(R.id.searchrow_from), "Hauptbahnhof");
        AppRunner.typeAndPick(form.findViewById(R.id.searchrow_to), "Postplatz");
        // Picking both ends leads to the results fragment; this wait is longer than the others
        // because it covers the search itself.
        assertTrue(AppRunner.idleUntil(() -> find(activity, TimetableFragment.class) != null, 20000));
        // The form view is fetched again after going back instead of reusing the old reference.
        form = back(activity);

        final RecyclerView connections = list(form, R.id.history_connections);
        // Each end shows as place name and city, each on its own line.
        assertEquals("Hauptbahnhof\nDresden\nPostplatz\nDresden\n", AppRunner.screenText(connections.getChildAt(0)));
        connections.getChildAt(0).findViewById(R.id.img_favorite).performClick();
        // Index 0 is the only saved connection, since the history started empty.
        assertTrue(FavoriteTimetableDao.getInstance().loadAll().get(0).isFavorite());

        assertEquals(List.of("Löschen", "Ziel als Zuhause festlegen"), longPress(connections.getChildAt(0)));
        // Item 1 is the second entry of the dialog just read, the one that makes the destination
        // home.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Lets the home choice settle before the fix arrives; the way-home row is awaited only
        // after the fix.
        AppRunner.idleFor(500);
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.0440);
        here.setLongitude(13.7405);
        // The fix is stamped with the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // A home point plus a device location add a second row, and it lands at index 0, ahead of
        // the searched connection.
        assertTrue(AppRunner.idleUntil(() -> connections.getAdapter().getItemCount() == 2, 5000));
        assertEquals(activity.getString(R.string.poipoint_noname) + "\nPostplatz\nDresden\n", AppRunner.screenText(connections.getChildAt(0)));

        // Row 1 is now the searched connection; tapping it runs it again and opens the results.
        connections.getChildAt(1).performClick();
        assertTrue(AppRunner.idleUntil(() -> find(activity, TimetableFragment.class) != null, 20000));
        form = back(activity);

        ((ViewPager) form.findViewById(R.id.pager)).setCurrentItem(1, false);
        AppRunner.idleFor(300);
        final RecyclerView places = list(form, R.id.history_points);
        // Both ends of the search were kept as places.
        assertEquals(2, places.getAdapter().getItemCount());
        // Row 0 is the home place, as its menu offers to replace home; item 0 of that menu deletes
        // it.
        assertEquals(List.of("Löschen", "Zuhause ersetzen", "Auf Karte zeigen", "Haltestelleninfo"), longPress(places.getChildAt(0)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(AppRunner.idleUntil(() -> places.getAdapter().getItemCount() == 1, 5000));
        assertEquals("Hauptbahnhof\nDresden\n", AppRunner.screenText(places.getChildAt(0)));
        // Deleting the home place takes the way-home row with it, leaving only the searched
        // connection.
        assertEquals(1, list(form, R.id.history_connections).getAdapter().getItemCount());
    }

    /** Deletes what earlier tests of this JVM left in the history (the DAOs are singletons). */
    private static void forgetHistory() {
        for (SavedItinerary connection : FavoriteTimetableDao.getInstance().loadAll()) {
            FavoriteTimetableDao.getInstance().deleteFavorite(connection);
        }
        for (SavedPlace place : FavoritePointDao.getInstance().loadAll(null, null)) {
            FavoritePointDao.getInstance().deleteFavorite(place);
        }
    }

    /** Long-presses the row and returns the items of the dialog that opens. */
    private static List<String> longPress(View row) {
        row.performLongClick();
        // Gives the dialog time to open before the newest dialog Robolectric has seen is read.
        AppRunner.idleFor(300);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final ListView items = dialog.getListView();
        final List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(items.getAdapter().getItem(i)));
        }
        return titles;
    }

    /** Goes back from the results to the search form and returns its view. */
    private static View back(MainTabActivity activity) {
        activity.onBackPressed();
        assertTrue(AppRunner.idleUntil(() -> find(activity, TimetableSearchFragment.class) != null, 5000));
        // After the form is back, a further half second lets its history lists fill before callers
        // read their rows.
        AppRunner.idleFor(500);
        return find(activity, TimetableSearchFragment.class).getView();
    }

    private static RecyclerView list(View form, int id) {
        // Both history pages name their RecyclerView inputview_list, so the lookup starts from the
        // page container given by id to reach the right one.
        return form.findViewById(id).findViewById(R.id.inputview_list);
    }

}
