/*
 * A row that wraps its title in a StringAdjustmentItem. On every click it calls createFragment and
 * hands the result to the TitledDialog callback's startFragment, so subclasses decide only which
 * fragment opens.
 */
package app.transit;

import android.content.Context;
import android.view.View;

public abstract class FragmentRow extends AdjustmentRow {

    private TitledDialog callback;

	public FragmentRow(Context context, String title, TitledDialog callback) {
		super(context, new StringAdjustmentItem(context, title));
        this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.startFragment(createFragment());
	}

	@Override
	public final CharSequence getSummary() {
		return null;
	}

	protected abstract androidx.fragment.app.Fragment createFragment();
}
