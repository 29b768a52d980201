package app.transit;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens an AdjustmentsFragment and passes argument to it under GROUPS_KEY.
 */
public final class TitledFragmentRow extends FragmentRow {
    private final String argument;

    public TitledFragmentRow(Context context, String title, String argument, TitledDialog callback) {
        super(context, title, callback);
        this.argument = argument;
    }

    @Override
    protected final androidx.fragment.app.f createFragment() {
        BaseFragment fragment = new AdjustmentsFragment();
        Bundle bundle = fragment.l();
        // When l() gives no bundle, a new one is passed to f() first, so the key below is written
        // into that same bundle.
        if (bundle == null) {
            bundle = new Bundle();
            fragment.f(bundle);
        }

        bundle.putString(AdjustmentsFragment.GROUPS_KEY, argument);
        return fragment;
    }
}
