/*
 * BaseFragment with accept and reset menu items. Accept calls finish, and reset calls the onReset
 * hook, which subclasses override.
 */
package app.transit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class ResetMenuFragment extends BaseFragment {
	private boolean resetButtonVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.accept_button, menu);
		if (resetButtonVisible) {
			// Only ever made visible here. Otherwise its visibility comes from the menu resource.
			menu.findItem(R.id.reset_button).setVisible(true);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.accept_action_button:
			finish();
			return true;
		case R.id.reset_button:
			onReset();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected void onReset() {
	}

	public final void showResetButton() {
		// Takes effect the next time the options menu is created.
		resetButtonVisible = true;
	}
}
