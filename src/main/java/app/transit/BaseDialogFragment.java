/*
 * Base dialog fragment that defers its own removal until it is resumed and hands a stored result
 * to its target fragment on pause. dismissSafely sets finished, which is saved in state. onResume
 * then either commits the removal or registers the fragment as a back-stack listener. Any later
 * back-stack change or dialog dismissal leads back to dismissSafely. setResult stores a code and
 * intent that onPause delivers once through the target's onActivityResult, and start passes
 * control to a new fragment through the ChoiceCallback given to setCallback.
 */
package app.transit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class BaseDialogFragment extends androidx.fragment.app.DialogFragment implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener, TitledDialog {
	private final static String logTag = BaseDialogFragment.class.getSimpleName();
	/**
	 * Bundle key for finished, prefixed with the full class name.
	 */
	private static final String finishedKey = BaseDialogFragment.class.getName()+".FINISHED";
	private static final String titleKey = BaseDialogFragment.class.getName()+".TITLE";
	private ChoiceCallback callback;
	private boolean finished;
	/**
	 * Set by setResult and cleared in onPause, so each stored result is delivered at most once.
	 */
	private boolean hasResult;
	private int resultCode;
	private Intent resultIntent;
	/**
	 * Set only by enableFullWidth and read on each onResume.
	 */
	private boolean fullWidth = false;
	private CharSequence title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restoring finished lets a dialog that was dismissed while not resumed still be
			// removed after recreation.
			finished = savedInstanceState.getBoolean(finishedKey, false);
			title = savedInstanceState.getCharSequence(titleKey);
		}
		
		DialogHelper.attachCallback(this);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(finishedKey, finished);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A finished dialog creates no Dialog, and onResume removes the fragment.
		if (finished) {
			return null;
		} else {
			final Dialog dialog = super.onCreateDialog(savedInstanceState);
			dialog.getWindow().setTitle(title);
			return dialog;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (finished) {
			commitDismiss();
		} else {
			// Removing before adding keeps repeated onResume calls from registering this listener
			// twice.
			getParentFragmentManager().removeOnBackStackChangedListener(this);
			getParentFragmentManager().addOnBackStackChangedListener(this);
			
			if (fullWidth) {
				// Walks up the parents until one is not a View, setting each width to
				// MATCH_PARENT, then sizes the window the same way.
				View v = this.getView();
				while (v != null) {
					v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					ViewParent parent = v.getParent();
					if (parent instanceof View) {
						v = (View) parent;
					} else {
						break;
					}
				}
				// The window takes the parent's width and wraps its content's height.
				getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		// Any dismissal of the dialog marks the fragment finished and removes it from the parent
		// manager.
		dismissSafely();
	}

	@Override
	public final void onDestroy() {
		// Unregistered before super.onDestroy so a destroyed fragment receives no back-stack
		// callbacks.
		getParentFragmentManager().removeOnBackStackChangedListener(this);
		
		super.onDestroy();
	}

	@Override
	public final void onBackStackChanged() {
		// The listener removes itself, so only the first change to the parent back stack dismisses
		// the dialog.
		getParentFragmentManager().removeOnBackStackChangedListener(this);
		dismissSafely();
	}

	public final void enableFullWidth() {
		fullWidth = true;
	}
	
	@Override
	public final void setCallback(ChoiceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onPause() {
		if (hasResult) {
			// Cleared before delivery, so the result goes out once even if onPause runs again.
			hasResult = false;
			final int result = resultCode;
			final Intent data = resultIntent;
			final androidx.fragment.app.Fragment target = getTargetFragment();
			
			if (target != null) {
				target.onActivityResult(getTargetRequestCode(), result, data);
			}
		}
		
		super.onPause();
	}

	@Override
	public final void show2(androidx.fragment.app.FragmentTransaction transaction, String tag) {
		transaction.add(this, tag);
		// The dialog gets no back stack entry, so commitDismiss removes it with its own
		// transaction and not by a pop.
		transaction.disallowAddToBackStack();
	}

	public final void setResult(int resultCode, Intent data) {
		this.resultCode = resultCode;
		this.resultIntent = data;
		this.hasResult = true;
	}

	/**
	 * finished is set even when isResumed() is false. onResume() checks finished and commits the dismissal then.
	 */
	public final void dismissSafely() {
		finished = true;
		if (isResumed()) {
			commitDismiss();		
		}
	}

	private void commitDismiss() {
		// commitAllowingStateLoss does not throw if the state has already been saved, unlike
		// commit.
		getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	@Override
	public final int start(androidx.fragment.app.Fragment fragment, String tag) {
		// Dismisses first, then hands getTargetFragment() and getTargetRequestCode() on to the new fragment. callback must have been
		// set, or this throws NullPointerException.
		dismissSafely();
		fragment.setTargetFragment(getTargetFragment(), getTargetRequestCode());
		return callback.start(fragment, tag);
	}
	
	@Override
	public final int startFragment(androidx.fragment.app.Fragment fragment) {
		// The child tag is this tag plus ".child", so a dialog tagged "route" starts its child as
		// "route.child".
		return start(fragment, getTag()+".child");
	}

	@Override
	public final CharSequence getDefaultTitle() {
	  return DialogHelper.resolveTitle(this);
	}
	
	@Override
	public final CharSequence getTitle() {
    // Every dialog returns null here. The window title instead comes from the title field in
    // onCreateDialog.
    return null;
	}

	@Override
	public final androidx.fragment.app.Fragment getOwner() {
	  return this;
	}
}
