/*
 * Maps tab fragment whose root page is a fresh MapListFragment, with no arguments, each time the
 * tab asks for one.
 */
package app.transit;

import androidx.fragment.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;
import de.allavan.uptrade.android.fahrinfo.activity.maps.MapListFragment;

/**
 * Maps tab: its root is the list of network maps.
 */
public final class Tab13Fragment extends TabFragment {

    @Override
    protected final Fragment createRootFragment() {
        return new MapListFragment();
    }
}
