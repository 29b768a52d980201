package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.allavan.uptrade.android.fahrinfo.AppRunner;

/**
 * The favourites clean-up that runs after each data update: places and connections unused for more than 60 days
 * go, starred ones and the home point stay. Places also survive the update of an older database.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanupTaskTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void removesWhatWasUnusedForSixtyDaysButKeepsFavouritesAndHome() {
        // the DAOs are singletons: drop what earlier tests of this JVM stored
        FavoritePointDao.getInstance().getDatabase(true).delete("favorite_point", null, null);
        FavoriteTimetableDao.getInstance().getDatabase(true).delete("favorite_personaltimetable", null, null);
        place("Old", false, false, 61);
        place("Old favourite", true, false, 61);
        place("Old home", false, true, 61);
        place("Recent", false, false, 59);
        connection("Old", "Old", false, 61);
        connection("Old favourite", "Old favourite", true, 61);
        connection("Recent", "Recent", false, 59);

        new CleanupTask(null, FavoritePointDao.getInstance(), FavoriteTimetableDao.getInstance()).doInBackground();

        final List<String> places = new ArrayList<>();
        for (SavedPlace place : FavoritePointDao.getInstance().loadAll(null, null)) {
            places.add(place.getPointName());
        }
        assertEquals(List.of("Old home", "Old favourite", "Recent"), places);
        final List<String> connections = new ArrayList<>();
        for (SavedItinerary connection : FavoriteTimetableDao.getInstance().loadAll()) {
            connections.add(connection.getTimetable().getPoint(0).getName());
        }
        assertEquals(List.of("Old favourite", "Recent"), connections);
    }

    /** Places stored by a version-3 database keep their stop id and position when the app updates the database. */
    @Test
    public void anUpdatedDatabaseKeepsTheStopAndPositionOfSavedPlaces() {
        final Context context = RuntimeEnvironment.getApplication();
        AppRunner.dropInstance(FavoritePointDao.class);
        context.deleteDatabase("fahrinfo.db");
        final SavedPlace place = new SavedPlace(new Station("id:Old", "Old", "Dresden", new GeoPoint(13.73, 51.04)));
        final SQLiteDatabase old = context.openOrCreateDatabase("fahrinfo.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE favorite_point (_id INTEGER PRIMARY KEY AUTOINCREMENT, is_favorite INTEGER, last_used TIMESTAMP, type INTEGER, hashCode INTEGER, point TEXT)");
        old.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, ticker TEXT, drawable_id INTEGER, header TEXT, text TEXT, flags INTEGER, hash_code INTEGER)");
        old.execSQL("INSERT INTO favorite_point (is_favorite, last_used, type, hashCode, point) VALUES (0, 0, 0, ?, ?)",
                new Object[] {place.getPoint().getIdentity().hashCode(), JsonRegistry.getGson().toJson(place)});
        old.setVersion(3);
        old.close();

        final Cursor row = FavoritePointDao.getInstance().getDatabase(false).rawQuery("SELECT point_id, lat, lon FROM favorite_point", null);
        assertTrue(row.moveToFirst());
        assertEquals("id:Old", row.getString(0));
        assertEquals(place.getPoint().getLocation().getLatitude(), row.getDouble(1), 1e-9);
        assertEquals(place.getPoint().getLocation().getLongitude(), row.getDouble(2), 1e-9);
        row.close();
    }

    private static void place(String name, boolean favourite, boolean home, int daysUnused) {
        final SavedPlace place = new SavedPlace(new Station("id:" + name, name, "Dresden", new GeoPoint(13.73, 51.04)));
        place.setFavorite(favourite);
        place.setHome(home);
        FavoritePointDao.getInstance().save(place, false);
        age(FavoritePointDao.getInstance(), "favorite_point", place.getSequence(), daysUnused);
    }

    private static void connection(String start, String destination, boolean favourite, int daysUnused) {
        final PersonalTimetable timetable = new PersonalTimetable();
        timetable.setPoint(new Station("id:" + start, start, "Dresden", new GeoPoint(13.73, 51.04)), 0);
        timetable.setPoint(new Station("id:" + destination + "/2", destination + " 2", "Dresden", new GeoPoint(13.74, 51.05)), 1);
        final SavedItinerary connection = new SavedItinerary(timetable, favourite, 0L);
        FavoriteTimetableDao.getInstance().save(connection, false);
        age(FavoriteTimetableDao.getInstance(), "favorite_personaltimetable", connection.getSequence(), daysUnused);
    }

    /** Sets the row's last use the given number of days back (the tables keep it in seconds). */
    private static void age(DatabaseHelper dao, String table, long id, int days) {
        dao.getDatabase(true).execSQL("UPDATE " + table + " SET last_used = ? WHERE _id = ?",
                new Object[] {(System.currentTimeMillis() - days * DAY) / 1000, id});
    }
}
