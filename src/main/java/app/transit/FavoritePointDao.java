package app.transit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data access for favorite_point. A lazily created singleton, with no synchronization in
 * getInstance.
 */
public class FavoritePointDao extends DatabaseHelper {
    private static FavoritePointDao instance;
    private static String tag;

    static {
        tag = FavoritePointDao.class.getSimpleName();
    }

    public static FavoritePointDao getInstance() {
        if (instance == null) {
            instance = new FavoritePointDao();
        }
        return instance;
    }

    private FavoritePointDao() {
    }

    /**
     * Recomputes the hashCode column from each row's stored JSON, at most once. The info key
     * favorite_point_hashver is set to 3 afterwards, so later calls skip. An exception rolls back
     * every update and leaves the key unset, so the next call retries.
     */
    public final void fixHashCodes() {
        Cursor c = null;
        if (getIntInfo("favorite_point_hashver") != 3) {
            SQLiteDatabase db = getDatabase(true);
            try {
                c = db.query("favorite_point", new String[]{"_id", "point"}, null, null, null, null, null);
                db.beginTransaction();
                try {
                    if (c.moveToFirst()) {
                        int point_col_idx = c.getColumnIndex("point");
                        int id_col_idx = c.getColumnIndex("_id");
                        // The same values object is reused, since only the hashCode key is put and
                        // it is overwritten on each row.
                        ContentValues values = new ContentValues();
                        do {
                            String json = c.getString(point_col_idx);
                            long id = c.getLong(id_col_idx);
                            SavedPlace p = JsonRegistry.getGson().fromJson(json, SavedPlace.class);
                            // A row whose JSON deserializes to null keeps its old hash.
                            if (p != null) {
                                values.put("hashCode", Integer.valueOf(p.getPoint().getIdentity().hashCode()));
                                db.update("favorite_point", values, "_id = ?", new String[]{Long.toString(id)});
                            }
                        } while (c.moveToNext());
                        db.setTransactionSuccessful();
                    }
                } finally {
                    db.endTransaction();
                }
            } finally {
                closeCursor(c);
            }
            setIntInfo("favorite_point_hashver", 3);
        }
    }

    public final void add(SavedPlace place) {
        save(place, false);
    }

    /**
     * Saving deletes the old row and inserts a new one, so _id changes each time and the new id
     * becomes the place's sequence. With restoreSettings, a non-favorite place takes the favorite
     * and home flags from its stored row, so re-saving a used place doesn't clear them.
     */
    public final void save(SavedPlace place, boolean restoreSettings) {
        try {
            if (restoreSettings && !place.isFavorite()) {
                SavedPlace old = findStored(place);
                if (old != null) {
                    place.setFavorite(old.isFavorite());
                    place.setHome(old.isHome());
                }
            }
            deleteFavorite(place);
            place.setLastUsed(new Date());
            ContentValues values = new ContentValues();
            values.put("is_favorite", Integer.valueOf(place.isFavorite() ? 1 : 0));
            values.put("is_home", Integer.valueOf(place.isHome() ? 1 : 0));
            // last_used is stored in seconds, e.g. 12345678 ms becomes 12345.
            values.put("last_used", Long.valueOf(place.getLastUsed().getTime() / 1000));
            values.put("type", Integer.valueOf(place.getPoint().getType()));
            values.put("hashCode", Integer.valueOf(place.getPoint().getIdentity().hashCode()));
            values.put("point_id", place.getPoint().getId());
            GeoPoint location = place.getPoint().getLocation();
            values.put("lat", Double.valueOf(location.getLatitude()));
            values.put("lon", Double.valueOf(location.getLongitude()));
            values.put("point", JsonRegistry.getGson().toJson(place));
            // insert returns -1 on failure, and that value becomes the sequence.
            place.setSequence(getDatabase(true).insert("favorite_point", null, values));
        } catch (Exception e) {
            AppLog.warn(tag, e);
        }
    }

    /**
     * Looks up by _id when the sequence is known, otherwise by identity hash. Returns the first
     * match, or null on no match or error.
     */
    private SavedPlace findStored(SavedPlace place) {
        Cursor c = null;
        try {
            SQLiteDatabase db = getDatabase(false);
            if (place.getSequence() != 0) {
                c = db.query("favorite_point", new String[]{"_id", "point"}, "_id = ?", new String[]{Long.toString(place.getSequence())}, null, null, null);
            } else {
                c = db.query("favorite_point", new String[]{"_id", "point"}, "hashCode = ?", new String[]{Integer.toString(place.getPoint().getIdentity().hashCode())}, null, null, null);
            }
            if (c.moveToFirst() && !c.isAfterLast()) {
                SavedPlace savedPlace = JsonRegistry.getGson().fromJson(c.getString(c.getColumnIndex("point")), SavedPlace.class);
                return savedPlace;
            }
            return null;
        } catch (Exception e) {
            AppLog.warn(tag, e);
            return null;
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Takes the first row with is_home = 1. With no ORDER BY, which row wins among several is
     * unspecified. Returns null when none is found or its point is null.
     */
    public final SavedPlace getHomePoint() {
        Cursor cursor = null;
        SavedPlace saved_place = null;
        try {
            cursor = getDatabase(false).query("favorite_point", new String[]{"point"}, "is_home = '1'", null, null, null, null);
            if (cursor.moveToFirst()) {
                SavedPlace sp = JsonRegistry.getGson().fromJson(cursor.getString(cursor.getColumnIndex("point")), SavedPlace.class);
                if (sp.getPoint() != null) {
                    saved_place = sp;
                }
            }
        } catch (Exception e) {
            AppLog.warn(tag, e);
        } finally {
            closeCursor(cursor);
        }
        return saved_place;
    }

    /**
     * db may be passed in so this works during onUpgrade; null uses the helper's own database. A
     * null type loads all types. The order is home first, then favorites, then most recent; a
     * passed db is read unordered, as is_home may not exist yet. Any exception stops reading, and
     * the rows read so far are returned.
     */
    public final List<SavedPlace> loadAll(SQLiteDatabase db, Integer type) {
        List<SavedPlace> list = new ArrayList<>();
        Cursor c = null;
        try {
            String[] columns = new String[]{"point", "_id"};
            String order_by = db == null ? "is_home DESC, is_favorite DESC, last_used DESC" : null;
            if (db == null) {
                db = getDatabase(false);
            }
            if (type == null) {
                c = db.query("favorite_point", columns, null, null, null, null, order_by);
            } else {
                c = db.query("favorite_point", columns, "type = ?", new String[]{type.toString()}, null, null, order_by);
            }
            if (c.moveToFirst()) {
                int point_col_idx = c.getColumnIndex("point");
                int id_col_idx = c.getColumnIndex("_id");
                do {
                    String json = c.getString(point_col_idx);
                    SavedPlace sp = JsonRegistry.getGson().fromJson(json, SavedPlace.class);
                    sp.setSequence(c.getInt(id_col_idx));
                    list.add(sp);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            AppLog.warn(tag, e);
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /**
     * With no sequence (0), this deletes every row sharing the place's identity hash.
     */
    public final void deleteFavorite(SavedPlace place) {
        try {
            SQLiteDatabase db = getDatabase(true);
            if (place.getSequence() != 0) {
                db.delete("favorite_point", "_id = ?", new String[]{Long.toString(place.getSequence())});
                return;
            }
            db.delete("favorite_point", "hashCode = ?", new String[]{Integer.toString(place.getPoint().getIdentity().hashCode())});
        } catch (Exception e) {
            AppLog.warn(tag, e);
        }
    }

    public final void deleteUnusedBefore(long time) {
        try {
            // time is in milliseconds and is compared in seconds. Favorite and home rows are never
            // removed.
            getDatabase(true).delete("favorite_point", "last_used < " + (time / 1000) + " AND is_favorite = 0 AND is_home = 0", null);
        } catch (Exception e) {
            AppLog.warn(tag, e);
        }
    }
}
