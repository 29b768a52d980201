package app.transit;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens a SettingsFragment and passes argument to it under GROUPS_KEY.
 */
public final class TitledFragmentRow extends FragmentRow {
    private final String argument;

    public TitledFragmentRow(Context context, String title, String argument, TitledDialog callback) {
        super(context, title, callback);
        this.argument = argument;
    }

    @Override
    protected final androidx.fragment.app.Fragment createFragment() {
        BaseFragment fragment = new SettingsFragment();
        Bundle bundle = fragment.getArguments();
        // When getArguments() gives no bundle, a new one is passed to setArguments() first, so the key below is written
        // into that same bundle.
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }

        bundle.putString(SettingsFragment.GROUPS_KEY, argument);
        return fragment;
    }
}
