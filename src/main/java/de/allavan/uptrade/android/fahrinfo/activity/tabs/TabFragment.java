/*
 * Base fragment for a tab's content, holding a child back stack inside fragment_container. The
 * first child is the root, tagged START_TAG and committed without a back-stack entry or
 * transition; later children from start() are pushed with an open transition onto the back stack.
 * rootFragmentTag records whether a root exists and survives recreation through saved state. While
 * resumed, the fragment registers itself as its callback's back filter, and onSelected first asks
 * any filter registered by a child, then pops its own child back stack.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.BaseFragment;
import app.transit.ChoiceCallback;
import app.transit.DialogHelper;
import app.transit.ItemFilter;
import app.transit.TitledDialog;

public abstract class TabFragment extends BaseFragment implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener, ChoiceCallback, ItemFilter {

    @SuppressWarnings("unused")
    private static final String TAG = TabFragment.class.getSimpleName();

    /** root fragment tag */
    private static final String START_TAG = TabFragment.class.getName() + ".start";
    /**
     * Saved-state key under which rootFragmentTag is kept across recreation.
     */
    private static final String ROOT_FRAGMENT_TAG_KEY = TabFragment.class.getName() + ".ROOT_FRAGMENT_TAG";

    /**
     * Null while no root has been committed, and start() uses it to decide between a root and a
     * push.
     */
    private String rootFragmentTag;
    /**
     * A back filter registered by a child fragment through addFilter, which onSelected asks first.
     */
    private ItemFilter backHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the tag stops start() and onViewCreated from treating the next fragment as a
        // new root.
        if (savedInstanceState != null) {
            this.rootFragmentTag = savedInstanceState.getString(ROOT_FRAGMENT_TAG_KEY);
        }
        setHasOptionsMenu(true);
        // The fragment listens to its own child back stack.
        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A root is created only when none was recorded and none is found by tag, so a restored
        // child fragment manager keeps its restored root instead of gaining a second one.
        if (this.rootFragmentTag == null && findRootFragment() == null) {
            commitFragment(createRootFragment(), START_TAG, true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registers as the callback's back filter. The matching removal comes before the base call
        // in onPause.
        this.getCallback().addFilter(this);
    }

    @Override
    public final void onPause() {
        this.getCallback().removeFilter(this);
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onTitleChanged(TitledDialog dialog, CharSequence title) {
        // A null title is replaced by the title that DialogHelper resolves for this fragment.
        setTitle(title == null ? DialogHelper.resolveTitle(this) : title);
    }

    @Override
    public final void onBackStackChanged() {
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, which restores as "no root yet".
        outState.putString(ROOT_FRAGMENT_TAG_KEY, this.rootFragmentTag);
    }

    /**
     * Hook for extra arguments of this tab.
     *
     * @param extras
     */
    public void onRestoreExtras(Bundle extras) {
        // to be overridden
    }

    /**
     * Factory method to create the root fragment of this tab's back stack.
     *
     * @return instance
     */
    protected abstract androidx.fragment.app.Fragment createRootFragment();

    /**
     * Finds the root only when it was committed under START_TAG, which onViewCreated and an
     * untagged first start() both use.
     */
    protected final androidx.fragment.app.Fragment findRootFragment() {
        return this.getChildFragmentManager().findFragmentByTag(START_TAG);
    }

    /*
     * Callback
     */

    @Override
    public final int start(androidx.fragment.app.Fragment dialog, String tag) {
        // For example, a first start(f, null) commits f as the root with tag START_TAG, and a
        // later start(g, "x") pushes g under tag x with a back-stack entry.
        final boolean isRoot = this.rootFragmentTag == null;
        if (isRoot && tag == null) {
            tag = START_TAG;
        }
        return commitFragment(dialog, tag, isRoot);
    }

    private int commitFragment(androidx.fragment.app.Fragment dialog, String tag, boolean isRoot) {
        if (isRoot) {
            // The root tag is recorded before the transaction is built, so later calls see a root
            // even before the commit has run.
            this.rootFragmentTag = tag;
        }
        final FragmentTransaction trans = this.getChildFragmentManager().beginTransaction();
        if (!isRoot) {
            // fragment open transition
            trans.setTransition(4097);
        }
        // A TitledDialog adds itself into this transaction through show2; any other fragment
        // replaces the container content.
        if (dialog instanceof TitledDialog) {
            ((TitledDialog) dialog).show2(trans, tag);
        } else {
            trans.replace(R.id.fragment_container, dialog, tag);
        }
        // Only pushes are added to the back stack, so the root is never popped; the check skips
        // transactions that disallow adding to the back stack.
        if (!isRoot && trans.isAddToBackStackAllowed()) {
            trans.addToBackStack(null);
        }
        // Committing while allowing state loss avoids an exception after onSaveInstanceState; the
        // result is the back-stack entry id, or a negative value for the root.
        return trans.commitAllowingStateLoss();
    }

    @Override
    public final String getChildTag() {
        // Returns the tag a root child should use, and throws once a root exists.
        if (this.rootFragmentTag != null) {
            throw new IllegalStateException("root fragment already added");
        }
        return START_TAG;
    }

    @Override
    public final void addFilter(ItemFilter handler) {
        this.backHandler = handler;
    }

    @Override
    public final void removeFilter(ItemFilter handler) {
        if (this.backHandler == handler) {
            this.backHandler = null;
        }
    }

    /*
     * BackHandler
     */

    @Override
    public final boolean onSelected(int type) {
        // For example, with a root plus three pushed entries, type 2 pops all three and leaves
        // only the root, while any other type pops one; with no entries it returns false and the
        // activity goes on to the tab history.
        boolean handled = this.backHandler != null ? this.backHandler.onSelected(type) : false;
        if (!handled) {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                if (type == 2) {
                    getChildFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getChildFragmentManager().popBackStack();
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Implementors may override this to handle URIs.
     *
     * @param uri Uri
     * @param tag Optional
     */
    public void handleUri(Uri uri, String tag) {
        // to be overridden
    }

}
