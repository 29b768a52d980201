/*
 * TabManager subclass that, on each tab change, highlights the new tab in the drawer and closes
 * the drawer 50 ms later, replacing any close already pending.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.transit.TabManager;

import java.util.List;

final class MainTabAdapter extends TabManager {

    private MainTabActivity activity;

    MainTabAdapter(MainTabActivity activity, List<Tab> tabList, androidx.fragment.app.FragmentManager fm) {
        super(tabList, fm);
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(Tab tabs) {
        activity.drawerAdapter.setSelectedTabId(tabs.name);
        // setSelectedTabId alone does not redraw the rows, so the adapter is notified here.
        activity.drawerAdapter.notifyDataSetChanged();

        activity.drawerLayout.removeCallbacks(activity.closeDrawerRunnable);
        activity.drawerLayout.postDelayed(activity.closeDrawerRunnable, 50);
    }

}
