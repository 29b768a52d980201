/*
 * Stores saved timetables in favorite_personaltimetable as PersonalTimetable JSON, with an
 * is_favorite flag, a last use time in seconds and a computeHash value. save rebuilds a
 * PersonalTimetable from the itinerary's points, deletes the matching row and inserts a new one,
 * recording its _id as the plan's sequence. Lookups and deletes prefer that sequence and fall back
 * to the hash. Failures are logged and swallowed.
 */
package app.transit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavoriteTimetableDao extends DatabaseHelper {
    private static FavoriteTimetableDao instance;
    private static String tag;

    static {
        tag = FavoriteTimetableDao.class.getSimpleName();
    }

    public static FavoriteTimetableDao getInstance() {
        if (instance == null) {
            instance = new FavoriteTimetableDao();
        }
        return instance;
    }

    private FavoriteTimetableDao() {
    }

    public final void fixHashCodes() {
        Cursor c = null;
        // Hashes are recomputed from every stored JSON. The marker value 1 stops later runs, and
        // it is written only after the transaction ends without an exception.
        if (getIntInfo("favorite_personaltimetable_hashver") != 1) {
            try {
                SQLiteDatabase db = getDatabase(true);
                c = db.query("favorite_personaltimetable", new String[]{"_id", "personaltimetable"}, null, null, null, null, null);
                db.beginTransaction();
                try {
                    if (c.moveToFirst()) {
                        int itinerary_col_idx = c.getColumnIndex("personaltimetable");
                        int id_col_idx = c.getColumnIndex("_id");
                        ContentValues values = new ContentValues();
                        do {
                            String json = c.getString(itinerary_col_idx);
                            long id = c.getLong(id_col_idx);
                            values.put("hashCode", Integer.valueOf(JsonRegistry.getGson().fromJson(json, PersonalTimetable.class).computeHash()));
                            db.update("favorite_personaltimetable", values, "_id = ?", new String[]{Long.toString(id)});
                        } while (c.moveToNext());
                        db.setTransactionSuccessful();
                    }
                } finally {
                    db.endTransaction();
                }
            } finally {
                closeCursor(c);
            }
            setIntInfo("favorite_personaltimetable_hashver", 1);
        }
    }

    public final void save(SavedItinerary plan, boolean restoreSettings) {
        try {
            // Only a plan not already marked favorite takes the stored favorite flag. Timetables
            // carry no home flag.
            if (restoreSettings && !plan.isFavorite()) {
                SavedItinerary old = findStored(plan);
                if (old != null) {
                    plan.setFavorite(old.isFavorite());
                }
            }
            plan.setLastUsed(new Date());
            Itinerary itinerary = plan.getTimetable();
            PersonalTimetable persitinerary = new PersonalTimetable();
            // Copies each point slot listed in Itinerary.POINT_INDICES into the stored form, at
            // the same index.
            for (int point : Itinerary.POINT_INDICES) {
                persitinerary.setPoint(itinerary.getPoint(point), point);
            }
            String itinerary_json = JsonRegistry.getGson().toJson(persitinerary);
            ContentValues values = new ContentValues();
            values.put("is_favorite", Integer.valueOf(plan.isFavorite() ? 1 : 0));
            values.put("last_used", Long.valueOf(plan.getLastUsed().getTime() / 1000));
            // The hash comes from the live itinerary while the JSON holds the copied points.
            // findStored and deleteFavorite compare against this value.
            values.put("hashCode", Integer.valueOf(plan.getTimetable().computeHash()));
            values.put("personaltimetable", itinerary_json);
            // The delete runs after the values are built, so a failure while serialising leaves
            // the old row in place.
            deleteFavorite(plan);
            plan.setSequence(getDatabase(true).insert("favorite_personaltimetable", null, values));
        } catch (Exception e) {
            AppLog.warn(tag, e);
        }
    }

    private SavedItinerary findStored(SavedItinerary plan) {
        Cursor c = null;
        try {
            SQLiteDatabase db = getDatabase(false);
            // A nonzero sequence selects by _id. Otherwise the first row with the same hash is
            // used.
            if (plan.getSequence() != 0) {
                c = db.query("favorite_personaltimetable", new String[]{"_id", "is_favorite", "personaltimetable"}, "_id = ?", new String[]{Long.toString(plan.getSequence())}, null, null, null);
            } else {
                c = db.query("favorite_personaltimetable", new String[]{"_id", "is_favorite", "personaltimetable"}, "hashCode = ?", new String[]{Integer.toString(plan.getTimetable().computeHash())}, null, null, null);
            }
            if (c.moveToFirst()) {
                PersonalTimetable personaltimetable = JsonRegistry.getGson().fromJson(c.getString(c.getColumnIndex("personaltimetable")), PersonalTimetable.class);
                if (personaltimetable != null) {
                    // Rebuilds a SavedItinerary from the stored JSON, favorite flag and _id, so
                    // the result carries the row's own sequence.
                    SavedItinerary savedItinerary = new SavedItinerary(personaltimetable, c.getInt(c.getColumnIndex("is_favorite")) == 1, c.getLong(c.getColumnIndex("_id")));
                    return savedItinerary;
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            AppLog.warn(tag, e);
            return null;
        } finally {
            closeCursor(c);
        }
    }

    public final List<SavedItinerary> loadAll() {
        List<SavedItinerary> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Favorites come first, then the most recently used.
            c = getDatabase(false).query("favorite_personaltimetable", new String[]{"_id", "is_favorite", "personaltimetable"}, null, null, null, null, "is_favorite DESC, last_used DESC");
            if (c.moveToFirst()) {
                int id_col_idx = c.getColumnIndex("_id");
                int itinerary_col_idx = c.getColumnIndex("personaltimetable");
                int favorite_col_idx = c.getColumnIndex("is_favorite");
                do {
                    String json = c.getString(itinerary_col_idx);
                    PersonalTimetable itinerary = JsonRegistry.getGson().fromJson(json, PersonalTimetable.class);
                    list.add(new SavedItinerary(itinerary, c.getInt(favorite_col_idx) == 1, c.getLong(id_col_idx)));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // An exception partway through returns the rows read so far.
            AppLog.warn(tag, e);
        } finally {
            closeCursor(c);
        }
        return list;
    }

    public final void deleteFavorite(SavedItinerary plan) {
        try {
            SQLiteDatabase db = getDatabase(true);
            // Only a positive sequence selects by _id. Zero or negative falls back to the hash,
            // written with Long.toString but with the same digits as the int stored by save.
            if (plan.getSequence() > 0) {
                db.delete("favorite_personaltimetable", "_id = ?", new String[]{Long.toString(plan.getSequence())});
                return;
            }
            db.delete("favorite_personaltimetable", "hashCode = ?", new String[]{Long.toString(plan.getTimetable().computeHash())});
        } catch (Exception e) {
            AppLog.warn(tag, e);
        }
    }

    public final void deleteUnusedBefore(long time) {
        try {
            // The millisecond cutoff becomes seconds to match last_used. Favorites are never
            // removed here.
            getDatabase(true).delete("favorite_personaltimetable", "last_used < " + (time / 1000) + " AND is_favorite = 0", null);
        } catch (Exception e) {
            AppLog.warn(tag, e);
        }
    }
}
