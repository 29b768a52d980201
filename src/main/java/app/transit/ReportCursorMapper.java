/*
 * Supplies the id, is_read and report columns for report queries. Each cursor row becomes a
 * ReportEntry: the report column's JSON is parsed with the shared Gson as a
 * ScheduleDeviationReport, and a nonzero is_read marks the entry as read.
 */
package app.transit;

import android.database.Cursor;
import android.provider.BaseColumns;

public abstract class ReportCursorMapper implements ReportQuery {
    public final String[] getColumns() {
        return new String[]{BaseColumns._ID, "is_read", "report"};
    }

    public final ReportEntry mapRow(Cursor cursor) {
        int reportCol = cursor.getColumnIndexOrThrow("report");
        int readCol = cursor.getColumnIndexOrThrow("is_read");

        String json = cursor.getString(reportCol);
        int isRead = cursor.getInt(readCol);

        ScheduleDeviationReport report = JsonRegistry.getGson().fromJson(json, ScheduleDeviationReport.class);
        return new ReportEntry(report, 0, isRead != 0);
    }
}
