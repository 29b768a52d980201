/*
 * Creates and migrates the SQLite database that holds saved places, saved timetables, reports,
 * notifications, a request log and key-value info. onCreate builds the current schema in one go.
 * onUpgrade replays each migration step from the installed version onward, and a downgrade
 * rebuilds everything. The version 3 step reads existing favorites through FavoritePointDao with
 * the open database handle, then fills the new columns from each place's JSON.
 */
package app.transit;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class FahrinfoDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "fahrinfo.db";
    /**
     * Raising this number makes the platform call onUpgrade with the installed version, so each
     * schema change needs a matching case below.
     */
    private static final int DATABASE_VERSION = 12;

    static {
        FahrinfoDbHelper.class.getSimpleName();
    }

    public FahrinfoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite_point (_id INTEGER PRIMARY KEY AUTOINCREMENT, point_id INTEGER, lat REAL, lon REAL, is_favorite INTEGER, is_home INTEGER, last_used TIMESTAMP, type INTEGER, hashCode INTEGER, point TEXT)");
        db.execSQL("CREATE TABLE favorite_personaltimetable (_id INTEGER PRIMARY KEY AUTOINCREMENT, is_favorite INTEGER, last_used TIMESTAMP, hashCode INTEGER, personaltimetable TEXT)");
        db.execSQL("CREATE TABLE report (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id TEXT, type INTEGER, is_read INTEGER, val_begin INTEGER, val_end INTEGER, report TEXT)");
        db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, ticker TEXT, drawable_id INTEGER, header TEXT, text TEXT, flags INTEGER, hash_code INTEGER, point_id STRING, notification_delay INTEGER, type INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS log (id INTEGER PRIMARY KEY, url, time, retrytime, errorcount)");
        db.execSQL("CREATE TABLE IF NOT EXISTS dbinfo (key TEXT PRIMARY KEY, value)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds the current schema from scratch after SchemaUtils.dropAll, instead of stepping
        // back through versions.
        SchemaUtils.dropAll(db);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] statements;
        // A lower target version goes to onDowngrade and runs no forward step.
        if (oldVersion > newVersion) {
            onDowngrade(db, oldVersion, newVersion);
            return;
        }
        // Cases fall through so that every migration step after the old version runs.
        switch (oldVersion) {
            // Example: an install at version 4 enters at case 4 and runs the steps for 4, 5, 6 to
            // 10 and 11. Version 12 or any unlisted value hits default and changes nothing.
            case 1:
                db.execSQL("ALTER TABLE favorite_personaltimetable ADD COLUMN is_favorite INTEGER");
            case 2:
                db.execSQL("ALTER TABLE report ADD COLUMN type INTEGER");
            case 3:
                // Places are read before the ALTER statements. The db being upgraded is passed in,
                // so the DAO reads through this connection instead of fetching one via
                // getDatabase. Only the point and _id columns are selected.
                List<SavedPlace> all = FavoritePointDao.getInstance().loadAll(db, null);
                statements = new String[]{"ALTER TABLE favorite_point ADD COLUMN point_id INTEGER", "ALTER TABLE favorite_point ADD COLUMN lat REAL", "ALTER TABLE favorite_point ADD COLUMN lon REAL"};
                int length = statements.length;
                for (int i = 0; i < length; i++) {
                    db.execSQL(statements[i]);
                }
                ContentValues values = new ContentValues();
                for (SavedPlace sp : all) {
                    values.clear();
                    values.put("point_id", sp.getPoint().getId());
                    GeoPoint location = sp.getPoint().getLocation();
                    values.put("lat", Double.valueOf(location.getLatitude()));
                    values.put("lon", Double.valueOf(location.getLongitude()));
                    // Rows are matched on the stored hashCode of each point's identity, so a row
                    // whose stored hash differs from the current identity hash keeps empty
                    // coordinates.
                    db.update("favorite_point", values, "hashCode = " + sp.getPoint().getIdentity().hashCode(), null);
                }
            case 4:
                db.execSQL("ALTER TABLE notification ADD COLUMN point_id String");
            case 5:
                statements = new String[]{"ALTER TABLE notification ADD COLUMN data TEXT", "ALTER TABLE notification ADD COLUMN type INTEGER", "ALTER TABLE notification ADD COLUMN notification_delay INTEGER"};
                for (String statement : statements) {
                    db.execSQL(statement);
                }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // Versions 6 to 10 share one step. The widget tables are removed, and the log and
                // dbinfo tables are created only if absent, as in onCreate.
                db.execSQL("DROP TABLE IF EXISTS widget_data");
                db.execSQL("DROP TABLE IF EXISTS widget_point");
                db.execSQL("CREATE TABLE IF NOT EXISTS dbinfo (key TEXT PRIMARY KEY, value)");
                db.execSQL("CREATE TABLE IF NOT EXISTS log (id INTEGER PRIMARY KEY, url, time, retrytime, errorcount)");
            case 11:
                db.execSQL("ALTER TABLE favorite_point ADD COLUMN is_home INTEGER");
                break;
            default:
                break;
        }
    }
}
