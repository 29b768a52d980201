/*
 * Surrounding tab fragment; each call for a root page returns a new SurroundingMapFragment with no
 * arguments.
 */
package app.transit;

import androidx.fragment.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

/**
 * Surrounding tab: its root is the map of the stops and vehicles around.
 */
public final class Tab5Fragment extends TabFragment {

    @Override
    protected final Fragment createRootFragment() {
        return new SurroundingMapFragment();
    }
}
