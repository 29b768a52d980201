/*
 * Keeps service reports in the report table through a singleton created on first use. Each row
 * holds the report as JSON, its id, a type number, a read flag and its validity window in seconds.
 * Saves update by report id and insert only when no row matched. getReports runs one of four
 * ReportQuery objects chosen by index. Errors are logged and turn into empty results or 0.
 */
package app.transit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ReportStore extends DatabaseHelper {

	private static ReportStore instance;
	private static String TAG = ReportStore.class.getSimpleName();
	private static final String[] COLUMNS = { "_id", "report_id", "type", "is_read", "val_begin", "val_end", "report" };
	/**
	 * getReports indexes this array directly, so valid types are 0 to 3; any other index throws
	 * and yields an empty list.
	 */
	private static final ReportQuery[] queries = { new ReportTypeOneQuery(), new ActiveAdjustmentsQuery(), new PendingReportQuery(), new ReportTypeTwoQuery() };

	public static ReportStore getInstance() {
		if (instance == null) {
			instance = new ReportStore();
		}
		return instance;
	}

	private ReportStore() {

	}

	public final List<String> getReportIds() {
		final List<String> list = new ArrayList<String>();

		Cursor c = null;
		try {
			SQLiteDatabase db = getDatabase(false);

			c = db.query("report", new String[] { "report_id" }, null, null, null, null, null);

			if (c != null) {

				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// does not run.
				c.moveToFirst();
				final int idx = c.getColumnIndexOrThrow("report_id");

				while (!c.isAfterLast()) {

					list.add(c.getString(idx));

					c.moveToNext();
				}
			}
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public final List<ReportEntry> getReports(int type) {
		final List<ReportEntry> list = new ArrayList<ReportEntry>();

		Cursor c = null;
		try {

			ReportQuery query = queries[type];

			SQLiteDatabase db = getDatabase(false);

			c = db.query("report", query.getColumns(), query.getSelection(), query.getSelectionArgs(), null, null, query.getOrderBy());

			if (c != null) {

				c.moveToFirst();

				while (!c.isAfterLast()) {
					list.add(query.mapRow(c));

					c.moveToNext();
				}
			}
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public final void saveReportsType0(final List<ScheduleDeviationReport> reports) {
		for (final ScheduleDeviationReport report : reports) {
			upsert(report, 0);
		}
	}

	public final void saveReportsType2(final List<BaseSection> reports) {
		for (final BaseSection report : reports) {
			upsert(report, 2);
		}
	}

	public final void saveReportsType1(final List<DisruptionLeg> reports) {
		for (final DisruptionLeg report : reports) {
			upsert(report, 1);
		}
	}

	private void upsert(BaseSection report, int type) {
		if (report == null || !report.isValid()) {
			return;
		}
		try {
			final ContentValues values = new ContentValues();
			values.put("report_id", report.getReportId());
			values.put("type", type);
			// Validity times are stored in whole seconds: 90,500 ms becomes 90.
			values.put("val_begin", report.getBegin().getTimeMillis() / 1000);
			values.put("val_end", report.getEnd().getTimeMillis() / 1000);
			values.put("report", JsonRegistry.getGson().toJson(report));
			final String[] whereArgs = { report.getReportId() };
			// The update runs first, and a new row with is_read 0 is inserted only when no row has
			// this report id, so saving again keeps the read flag.
			if (getDatabase(true).update("report", values, "report_id = ?", whereArgs) <= 0) {
				values.put("is_read", 0);
				getDatabase(true).insert("report", null, values);
			}
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		}
	}

	public final void deleteExpired() {
		try {
			// Server time is converted to seconds to match val_end; a row with val_end 0 is never
			// deleted here.
			final long now = ServerClock.getInstance().currentServerTime() / 1000;
			getDatabase(true).delete("report", "val_end != 0 AND val_end < " + now, null);
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		}
	}

	/**
	 * Deletes reports of the given type, or of every type when type is -1, except those whose id
	 * is listed; a null list drops the id filter. For type 1 and ids a and b the filter is "type =
	 * 1 AND report_id NOT IN ('a', 'b')".
	 */
	public final int deleteExcept(final List<String> keepReportIds, final int type) {
		try {
			final StringBuilder selection = new StringBuilder(256);

			if (type != -1) {
				selection.append("type = ").append(type);
			}
			if (keepReportIds != null) {
				if (selection.length() > 0) {
					selection.append(" AND ");
				}

				selection.append("report_id NOT IN (");
				for (int i = 0; i < keepReportIds.size(); ++i) {
					if (i > 0) {
						selection.append(", ");
					}
					DatabaseUtils.appendEscapedSQLString(selection, keepReportIds.get(i));
				}
				selection.append(")");
			}

			// With type -1 and a null list the selection is empty, which SQLiteDatabase.delete
			// treats as having no where clause, so every row is removed.
			return getDatabase(true).delete("report", selection.toString(), null);
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		}
		return 0;
	}

	public final void markRead(final BaseSection report) {
		final ContentValues values = new ContentValues(1);
		values.put("is_read", 1);
		final String[] whereArgs = { report.getReportId() };
		try {
			getDatabase(true).update("report", values, "report_id = ?", whereArgs);
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		}
	}
}
