package app.transit;

import androidx.fragment.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

/**
 * Monitor tab: its root is the station monitor.
 */
public final class Tab3Fragment extends TabFragment {

    @Override
    protected final Fragment createRootFragment() {
        return new StationMonitorFragment();
    }
}
