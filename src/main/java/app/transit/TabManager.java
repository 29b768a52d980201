package app.transit;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.Tab;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.text.MessageFormat;
import java.util.List;

/**
 * Shows one tab fragment at a time in a single container and remembers the last tab whose
 * keepHistory flag is false, so returnToLastTab can go back to it from a tab that keeps history.
 */
public abstract class TabManager implements Routable {

    private static final String TAG = TabManager.class.getSimpleName();

    private final List<Tab> tabs;
    private final int containerId;
    private final FragmentManager fragmentManager;

    public TabManager(List<Tab> tabs, androidx.fragment.app.FragmentManager fragmentManager) {
        super();

        this.tabs = tabs;
        // Every tab fragment goes into this one container and is told apart only by its tag, which
        // is the tab name.
        containerId = R.id.fragment_container;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Both start as null, so the first switch has no old fragment and getCurrentFragment returns
     * null until a tab is opened.
     */
    private Tab currentTab = null;
    private TabFragment currentFragment = null;

    private Tab lastNonTransientTab = null;

    /**
     * Tries to find a tab by name
     *
     * @param name
     *            name of the tab
     * @return tab, if tab with that name exists, otherwise null
     */
    private Tab findTab(String name) {
        // A null name, such as a missing saved-state key, matches no tab.
        if (name == null) {
            return null;
        }

        // If names repeat, the first tab in list order wins.
        for (Tab tab : tabs) {
            if (name.equals(tab.name)) {
                return tab;
            }
        }

        return null;
    }

    /**
     * Opens an uri.
     *
     * <p>
     * Similar to {@link #routeUri(Uri)} but doesn't throw an exception.
     *
     * @param uri
     *            uri to open
     * @return fragment if uri could be opened, otherwise null
     */
    public final TabFragment openUri(Uri uri) {
        try {
            return routeUri(uri);
        } catch (NavigationException e) {
            return null;
        }
    }

    /**
     * Opens an uri in this tab manager
     * 
     * @param uri
     *            uri to open
     * @return fragment on success
     * @throws NavigationException
     *             uri is not supported by this tab manager
     */
    public final TabFragment routeUri(Uri uri) throws NavigationException {
        // The id is the first non-empty path segment. Both "/departures/123" and
        // "//departures/123" give "departures", and a null or all-slash path gives "".
        String path = uri.getPath();
        String id;

        if (path != null) {
            String[] pathElements = path.split("/");

            String elem = null;

            for (String e : pathElements) {
                if (e.length() > 0) {
                    elem = e;
                    break;
                }
            }

            id = elem != null ? elem : "";
        } else {
            id = "";
        }

        // Tabs are tried in list order. A matching tab whose fragment comes back null does not end
        // the search, so a later matching tab can still take the uri.
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);

            if (tab.matches(id)) {
                final TabFragment tabFragment = switchToTab(tab, null);

                fragmentManager.executePendingTransactions();

                if (tabFragment != null) {
                    tabFragment.handleUri(uri, id);
                    return tabFragment;
                }
            }
        }

        // Reached when no tab matches the id, or when every matching tab yields a null fragment.
        // openUri turns this into null.
        throw new NavigationException("Uri not handled");
    }

    /**
     * Open a tab
     * 
     * @param name
     *            name of tab
     * @param extras
     *            extra data handed to the opened fragment, may be null
     * @throws NavigationException
     *             tab does not exist, fragment could not or must not be constructed
     * @return opened fragment
     */
    public final TabFragment openTab(String name, Bundle extras) throws InvalidFragmentException,
            UnknownTabException {
        Tab tab = findTab(name);

        if (tab == null) {
            throw new UnknownTabException();
        }

        return switchToTab(tab, extras);
    }

    /**
     * Tries to open a tab.
     * 
     * <p>
     * Same as {@link #openTab(String, Bundle)} but does not throw an exception.
     * 
     * @return fragment on success, otherwise null
     */
    public final TabFragment openTabSafely(String name, Bundle extras) {
        try {
            return openTab(name, extras);
        } catch (NavigationException e) {
            return null;
        }
    }

    /**
     * findFragment runs before the same-tab check, so reselecting the current tab can still throw.
     * Reselecting skips the extras, onTabChanged and the history update.
     */
    private TabFragment switchToTab(Tab tab, Bundle extras) throws InvalidFragmentException {
        TabFragment existingFragment = findFragment(tab);

        if (tab.name.equals(getCurrentTabName())) {
            return existingFragment;
        }

        final FragmentTransaction tr = fragmentManager.beginTransaction();

        // fade transition
        tr.setTransition(4099);

        // This must be read before currentTab is reassigned, because getCurrentFragment falls back
        // to a lookup by the old tab's name.
        final TabFragment oldFragment = getCurrentFragment();

        if (oldFragment != null) {
            tr.detach(oldFragment);
        }

        currentTab = tab;

        final TabFragment fragment = attachFragment(tr, tab, existingFragment);

        tr.commitAllowingStateLoss();

        // Cached so that getCurrentFragment does not need to look the fragment up by name.
        currentFragment = fragment;

        // Extras reach only a tab that is actually switched to. A null fragment gets none.
        if (extras != null && fragment != null) {
            fragmentManager.executePendingTransactions();

            fragment.onRestoreExtras(extras);
        }

        // This subclass hook runs on every real switch, including switches from routeUri and
        // returnToLastTab.
        onTabChanged(tab);

        // Only tabs with keepHistory false are remembered, so leaving a keepHistory tab returns to
        // the last ordinary tab.
        if (!tab.keepHistory) {
            lastNonTransientTab = tab;
        }

        return fragment;
    }

    /**
     * Puts the fragment of the tab into the transaction, creating it if there is none yet
     *
     * @return the fragment of the tab
     */
    private TabFragment attachFragment(FragmentTransaction tr, Tab tab, TabFragment fragment) {
        // A fragment found by tag is reused. Otherwise a new one is tagged with the tab name, so
        // findFragment can find it later.
        if (fragment == null) {
            fragment = tab.createFragment();

            tr.add(containerId, fragment, tab.name);
        } else {
            tr.attach(fragment);
        }

        return fragment;
    }

    /**
     * Return the currently selected fragment
     * 
     * @return fragment or null if there is no current tab
     */
    public final TabFragment getCurrentFragment() {
        // After restoreState only currentTab is known. The fragment is then looked up by tab name
        // and cached.
        TabFragment fragment = currentFragment;

        if (fragment != null) {
            return fragment;
        }

        final Tab tab = currentTab;

        if (tab == null) {
            return null;
        }

        return currentFragment = (TabFragment) fragmentManager.findFragmentByTag(tab.name);
    }

    /**
     * Return name of the current tab
     * 
     * @return name or null if we don't have a current tab
     */
    public final String getCurrentTabName() {
        final Tab tab = currentTab;
        return tab != null ? tab.name : null;
    }

    /**
     * Return name of last tab that is not of transient nature
     *
     * @return name or null
     */
    public final String getLastNonTransientTabName() {
        final Tab tab = lastNonTransientTab;
        return tab != null ? tab.name : null;
    }

    /**
     * Tries to return to the last tab that is not transient and stored in {@link #lastNonTransientTab}.
     *
     * @return true if the operation was successful
     */
    public final boolean returnToLastTab() {
        Tab tab;

        // Succeeds only when the current tab keeps history and an ordinary tab has been
        // remembered.
        if (currentTab == null || !currentTab.keepHistory || (tab = lastNonTransientTab) == null) {
            return false;
        }

        try {
            switchToTab(tab, null);
            return true;
        } catch (NavigationException e) {
            AppLog.warn(TAG, e);

            return false;
        }
    }

    /**
     * Restores the current and the last non-transient tab from a saved state
     *
     * @param savedInstanceState
     *            bundle holding the tab names
     */
    public final void restoreState(Bundle savedInstanceState) {
        // These keys must match the ones used when saving. A missing key, or a name no longer in
        // the list, leaves the field null. currentFragment is not touched here.
        currentTab = findTab(savedInstanceState.getString("tabm_current"));
        lastNonTransientTab = findTab(savedInstanceState.getString("tabm_lastnontransient"));
    }

    /**
     * Is called when the tab was changed
     *
     * @param tab
     *            tab that was changed to
     */
    public void onTabChanged(Tab tab) {
        // do nothing
    }

    /**
     * Find instance of a fragment for the given tab
     *
     * @throws InvalidFragmentException
     *             the fragment found for the tab has the wrong type
     * @return fragment or null
     */
    private TabFragment findFragment(Tab tab) throws InvalidFragmentException {
        // The tab name doubles as the fragment tag, as set in attachFragment.
        androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentByTag(tab.name);

        if (fragment == null) {
            return null;
        }

        if (!(fragment instanceof TabFragment)) {
            throw new InvalidFragmentException(MessageFormat.format("Invalid fragment for tab {0} ({1})",
                    tab.name, fragment.getClass().getName()));
        }

        return (TabFragment) fragment;
    }

}
