/*
 * Imprint tab fragment whose root page is a WebViewFragment pointed at a resource path.
 */
package app.transit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

/**
 * Imprint tab: its root shows the cached "impress" resource.
 */
public final class Tab27Fragment extends TabFragment {

    @Override
    protected final Fragment createRootFragment() {
        return newImprintPage();
    }

    /**
     * The arguments are set before the page is returned, that is before it is attached, as
     * Fragment.setArguments requires.
     */
    private static Fragment newImprintPage() {
        final Bundle args = new Bundle();
        args.putString(WebViewFragment.RES_PATH_KEY, "impress");
        final WebViewFragment page = new WebViewFragment();
        page.setArguments(args);
        return page;
    }
}
