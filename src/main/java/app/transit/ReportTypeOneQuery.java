/*
 * Describes a query for type 1 rows of the report table and turns each row into a ReportEntry. The
 * entry holds the parsed DisruptionLeg, the type 1 and the row's read flag.
 */
package app.transit;

import android.database.Cursor;

public final class ReportTypeOneQuery implements ReportQuery {
    @Override
    public final String getSelection() {
        return "type = ?";
    }

    @Override
    public final String[] getSelectionArgs() {
        return new String[]{"1"};
    }

    @Override
    public final String[] getColumns() {
        return new String[]{"_id", "is_read", "report"};
    }

    @Override
    public final String getOrderBy() {
        return null;
    }

    @Override
    public final ReportEntry mapRow(Cursor cursor) {
        String report = cursor.getString(cursor.getColumnIndexOrThrow("report"));
        // Only a stored value of exactly 1 counts as read.
        boolean isRead = cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) == 1;
        return new ReportEntry(JsonRegistry.getGson().fromJson(report, DisruptionLeg.class), 1, isRead);
    }
}
