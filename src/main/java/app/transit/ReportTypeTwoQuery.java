/*
 * Works like the type 1 query but for type 2 rows, whose report JSON is parsed as a BaseSection.
 * No order is given, so SQLite decides the row order.
 */
package app.transit;

import android.database.Cursor;

public final class ReportTypeTwoQuery implements ReportQuery {
    @Override
    public final String getSelection() {
        return "type = ?";
    }

    @Override
    public final String[] getSelectionArgs() {
        return new String[]{"2"};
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
        // getColumnIndexOrThrow throws at once if the cursor lacks the report or is_read column.
        int reportColumn = cursor.getColumnIndexOrThrow("report");
        int isReadColumn = cursor.getColumnIndexOrThrow("is_read");
        String report = cursor.getString(reportColumn);
        boolean isRead = cursor.getInt(isReadColumn) == 1;
        return new ReportEntry(JsonRegistry.getGson().fromJson(report, BaseSection.class), 2, isRead);
    }
}
