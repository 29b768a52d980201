/*
 * Selects type 0 reports whose val_begin is 0 or later than the current server time in seconds,
 * ordered by val_begin. ReportCursorMapper supplies the rest.
 */
package app.transit;

public final class PendingReportQuery extends ReportCursorMapper {
    @Override
    public final String getSelection() {
        return "type = ? AND (val_begin == 0 OR val_begin > ?)";
    }

    @Override
    public final String[] getSelectionArgs() {
        return new String[]{"0", String.valueOf(ServerClock.getInstance().currentServerTime() / 1000)};
    }

    @Override
    public final String getOrderBy() {
        return "val_begin";
    }
}
