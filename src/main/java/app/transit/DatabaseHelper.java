/*
 * Serves as the base for the database-backed stores. It creates one FahrinfoDbHelper from the
 * EosApplication instance on first use and hands out its readable or writable database. That
 * database holds the key/value table dbinfo, which this class reads and writes.
 */
package app.transit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.allavan.uptrade.android.core.EosApplication;

public class DatabaseHelper {

	private FahrinfoDbHelper dbHelper;

	private static final String TAG = DatabaseHelper.class.getSimpleName();

	protected final SQLiteDatabase getDatabase(final boolean writable) {
		SQLiteDatabase db = null;
		if (writable) {
			db = getHelper().getWritableDatabase();
		} else {
			db = getHelper().getReadableDatabase();
		}
		return db;
	}

	protected final int getIntInfo(String key) {
		final SQLiteDatabase database = this.getDatabase(false);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT value FROM dbinfo WHERE key = ?;", new String[] { key });
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
			// A missing key gives -1, so a stored -1 cannot be told apart from no entry.
			return -1;
		} finally {
			closeCursor(cursor);
		}
	}

	protected final void setIntInfo(String key, int value) {
		final SQLiteDatabase database = this.getDatabase(true);
		final ContentValues values = new ContentValues(2);
		values.put("key", key);
		values.put("value", value);
		// CONFLICT_REPLACE makes a row that clashes on a constraint replace the old one instead of
		// failing the insert.
		database.insertWithOnConflict("dbinfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	protected final FahrinfoDbHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = new FahrinfoDbHelper(EosApplication.getInstance());
		}
		return dbHelper;
	}

	protected static void closeCursor(final Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

}
