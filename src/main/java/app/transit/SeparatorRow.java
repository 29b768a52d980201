/*
 * A non-selectable header row with no detail. It inflates a separator layout and, when bound, only
 * sets its title. Clicks do nothing, and it reports row type 1 instead of the 0 used by normal
 * rows.
 */
package app.transit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.Locale;

public final class SeparatorRow extends AdjustmentRow {

	private String title;

	public SeparatorRow(Context context, String title) {
		super(context, null);
		// The title is upper-cased once, using German locale rules, so bindView only sets the
		// stored text; a null title throws a NullPointerException here.
		this.title = title.toUpperCase(Locale.GERMAN);
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final View inflateView(final LayoutInflater inflater, final ViewGroup parent) {
		View view = inflater.inflate(R.layout.row_group_separator, parent, false);
		view = bindView(view);
		return view;
	}

	@Override
	public final View bindView(View view) {
		final TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
		titleTv.setText(title);
		return view;
	}

	@Override
	public final CharSequence getSummary() {
		return null;
	}

	@Override
	public final void onClick(final View v) {
		// no op
	}

	@Override
	public final int getRowType() {
		return 1;
	}
}
