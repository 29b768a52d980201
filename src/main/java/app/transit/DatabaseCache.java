/*
 * Keeps one read-only SQLite connection per file path in a static map, and reuses it while it
 * stays open.
 */
package app.transit;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public final class DatabaseCache {

	private static HashMap<String, SQLiteDatabase> connections = new HashMap<String, SQLiteDatabase>();

	public static SQLiteDatabase openDatabase(String path) {
		if (connections.containsKey(path)) {
			SQLiteDatabase db = connections.get(path);
			if (db != null) {
				if (db.isOpen()) {
					return db;
				}
				// A closed connection is dropped, so the code below opens a fresh one for this
				// path.
				connections.remove(path);
			}
		}
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);


		connections.put(path, db);
		return db;
	}
}
