/*
 * Reports tab fragment; each call for a root page returns a new ReportsFragment with no arguments
 * set.
 */
package app.transit;

import androidx.fragment.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

/**
 * Reports tab: its root is the list of service reports.
 */
public final class Tab17Fragment extends TabFragment {

    @Override
    protected final Fragment createRootFragment() {
        return new ReportsFragment();
    }
}
