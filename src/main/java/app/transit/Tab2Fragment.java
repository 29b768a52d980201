/*
 * Timetable tab fragment: it builds a TimetableSearchFragment as root and leaves both link
 * matching and link handling to that class.
 */
package app.transit;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

/**
 * Timetable tab: its root is the trip search form, which also takes the search links.
 */
public final class Tab2Fragment extends TabFragment {

    @Override
    protected final Fragment createRootFragment() {
        return new TimetableSearchFragment();
    }

    /**
     * Whether a link path names this tab: the search form's own actions.
     */
    public static boolean handlesPath(String path) {
        return TimetableSearchFragment.isSearchAction(path);
    }

    /**
     * The cast holds for roots built by createRootFragment, which only ever returns a
     * TimetableSearchFragment.
     */
    @Override
    public final void handleUri(Uri uri, String tag) {
        ((TimetableSearchFragment) findRootFragment()).handleDeepLink(uri, tag);
    }
}
