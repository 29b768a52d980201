/*
 * Tab select callback used for drawer taps: opens the named tab without arguments through the
 * activity's tab manager, and logs a NavigationException as a warning instead of passing it on.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.transit.AppLog;
import app.transit.NavigationException;

final class NavigationCallback implements TabSelectListener {

    private MainTabActivity activity;

    NavigationCallback(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void selectTab(String tab) {
        try {
            this.activity.tabAdapter.openTab(tab, null);
        } catch (NavigationException e) {
            AppLog.warn(MainTabActivity.TAG, e);
        }
    }

}
