/*
 * When run, ends locating on the given row and then shows the row's dialog 0, in that order.
 */
package app.transit;

final class ResetRunnable implements Runnable {

    private LocationSearchRow row;

    ResetRunnable(LocationSearchRow row) {
        this.row = row;
    }

    @Override
    public final void run() {
        this.row.cancelLocating();
        this.row.showDialog(0);
    }
}
