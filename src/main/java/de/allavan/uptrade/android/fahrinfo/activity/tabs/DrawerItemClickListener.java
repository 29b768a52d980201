/*
 * Handles a tap on a drawer row by taking the Tab shown at that position, scheduling the drawer to
 * close, and letting the tab navigate through the activity's shared tab select callback.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    private MainTabActivity activity;

    DrawerItemClickListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tab tab = (Tab) activity.drawerList.getItemAtPosition(position);
        // Removing any earlier post first leaves only one close pending, so quick taps restart the
        // 50 ms delay instead of queueing several closes.
        activity.drawerLayout.removeCallbacks(activity.closeDrawerRunnable);
        activity.drawerLayout.postDelayed(activity.closeDrawerRunnable, 50);
        tab.navigate(activity.tabSelectCallback);
    }

}
