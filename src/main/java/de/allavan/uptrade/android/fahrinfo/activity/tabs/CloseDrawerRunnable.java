/*
 * Closes the activity's left navigation drawer; posted 50 ms after a drawer tap or a tab change.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

final class CloseDrawerRunnable implements Runnable {

    private MainTabActivity activity;

    CloseDrawerRunnable(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.drawerLayout.closeDrawer(android.view.Gravity.LEFT);
    }
}
