/*
 * Selects type 0 rows whose val_begin to val_end window contains the server clock's time divided
 * by 1000, where 0 means an open bound, ordered by latest begin and then earliest end.
 */
package app.transit;

public final class ActiveAdjustmentsQuery extends ReportCursorMapper {
    public ActiveAdjustmentsQuery() {
    }

    public final String[] getSelectionArgs() {
        long currentSeconds = ServerClock.getInstance().currentServerTime() / 1000L;
        return new String[] {
                "0",
                String.valueOf(currentSeconds),
                String.valueOf(currentSeconds)
        };
    }

    public final String getSelection() {
        return "type = ? AND (val_begin == 0 OR val_begin < ?) AND (val_end == 0 OR val_end > ?)";
    }

    public final String getOrderBy() {
        return "val_begin DESC, val_end ASC";
    }
}
