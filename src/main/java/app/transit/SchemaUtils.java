/*
 * Wipes the tables of an SQLite database: it lists user tables from sqlite_master, then drops each
 * by quoted name; views are not listed.
 */
package app.transit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class SchemaUtils {

    private SchemaUtils() {
    }

    /**
     * Drops every table of the database except SQLite's and Android's own.
     */
    public static void dropAll(SQLiteDatabase db) {
        // Names are collected and the cursor closed before any DROP, so the schema does not change
        // while the query over sqlite_master is still open.
        final List<String> tables = new ArrayList<String>();
        final Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name <> ?",
                new String[] { "table", "sqlite%", "android_metadata" });
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            // Embedded quotes are doubled, so a table named a"b is dropped as "a""b".
            db.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
        }
    }
}
