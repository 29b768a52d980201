/*
 * A settings row with no detail and no summary; its title comes from a string resource, and a
 * click sends feedback through FeedbackMailer using the row's context.
 */
package app.transit;

import android.content.Context;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public final class FeedbackRow extends AdjustmentRow {

	public FeedbackRow(Context context) {
		super(context,null);
	}

	@Override
	public final void onClick(View v) {
		FeedbackMailer.sendFeedback(getContext());
	}

	@Override
	public final String getTitle() {
		return getContext().getResources().getString(R.string.btn_feedback);
	}

	@Override
	public final CharSequence getSummary() {
		return null;
	}
}
