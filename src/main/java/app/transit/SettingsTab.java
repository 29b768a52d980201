/*
 * Tab whose root is an argument-less SettingsFragment, which therefore shows the main list.
 */
package app.transit;

import androidx.fragment.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

public final class SettingsTab extends TabFragment {

    @Override
    protected final Fragment createRootFragment() {
        return new SettingsFragment();
    }


}
