/*
 * Supplies columns, filter, arguments and order for a query, and maps each row to a ReportEntry.
 */
package app.transit;

import android.database.Cursor;

public interface ReportQuery {

    String getOrderBy();

    String getSelection();

    String[] getSelectionArgs();

    String[] getColumns();

    ReportEntry mapRow(final Cursor row);
}
