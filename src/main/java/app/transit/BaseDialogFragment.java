package app.transit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class BaseDialogFragment extends androidx.fragment.app.e implements androidx.fragment.app.t, TitledDialog {
	private final static String logTag = BaseDialogFragment.class.getSimpleName();
	private static final String finishedKey = BaseDialogFragment.class.getName()+".FINISHED";
	private static final String titleKey = BaseDialogFragment.class.getName()+".TITLE";
	private ChoiceCallback callback;
	private boolean finished;
	private boolean hasResult;
	private int resultCode;
	private Intent resultIntent;
	private boolean fullWidth = false;
	private CharSequence title;

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		if (savedInstanceState != null) {
			finished = savedInstanceState.getBoolean(finishedKey, false);
			title = savedInstanceState.getCharSequence(titleKey);
		}
		
		DialogHelper.attachCallback(this);
	}

	@Override
	public final void e(Bundle outState) {
		super.e(outState);
		outState.putBoolean(finishedKey, finished);
	}

	@Override
	public Dialog c(Bundle savedInstanceState) {
		// finished is restored from saved state, so a dismissed dialog builds no window after
		// recreation.
		if (finished) {
			return null;
		} else {
			final Dialog dialog = super.c(savedInstanceState);
			dialog.getWindow().setTitle(title);
			return dialog;
		}
	}

	@Override
	public final void y() {
		super.y();
		if (finished) {
			commitDismiss();
		} else {
			r().b(this);
			r().a(this);
			
			if (fullWidth) {
				// Walks up the parents until one is not a View, setting each width to
				// WRAP_CONTENT, then sizes the window the same way.
				View v = this.x();
				while (v != null) {
					v.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
					ViewParent parent = v.getParent();
					if (parent instanceof View) {
						v = (View) parent;
					} else {
						break;
					}
				}
				a().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		dismissSafely();
	}

	@Override
	public final void A() {
		r().b(this);
		
		super.A();
	}

	@Override
	public final void b_() {
		r().b(this);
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
	public void z() {
		// Delivered only if setResult was called. With no target the result is dropped.
		if (hasResult) {
			final int result = resultCode;
			final Intent data = resultIntent;
			final androidx.fragment.app.f target = m();
			
			if (target != null) {
				target.a(n(), result, data);
			}
		}
		
		super.z();
	}

	@Override
	public final void show2(androidx.fragment.app.at transaction, String tag) {
		transaction.a(this, tag);
		transaction.c();
	}

	public final void setResult(int resultCode, Intent data) {
		this.resultCode = resultCode;
		this.resultIntent = data;
		this.hasResult = true;
	}

	/**
	 * finished is set even when u() is false. y() checks finished and commits the dismissal then.
	 */
	public final void dismissSafely() {
		finished = true;
		if (u()) {
			commitDismiss();		
		}
	}

	private void commitDismiss() {
		r().a().a(this).e();
	}

	@Override
	public final int start(androidx.fragment.app.f fragment, String tag) {
		// Dismisses first, then hands m() and n() on to the new fragment. callback must have been
		// set, or this throws NullPointerException.
		dismissSafely();
		fragment.a(m(), n());
		return callback.start(fragment, tag);
	}
	
	@Override
	public final int startFragment(androidx.fragment.app.f fragment) {
		return start(fragment, k()+".child");
	}

	@Override
	public final CharSequence getDefaultTitle() {
	  return DialogHelper.resolveTitle(this);
	}
	
	@Override
	public final CharSequence getTitle() {
    // Always null, even though a title is restored and set on the window.
    return null;
	}

	@Override
	public final androidx.fragment.app.f getOwner() {
	  return this;
	}
}
