/*
 * A plain holder for the text, compound button and icon views of one choice row, together with its
 * AdjustmentChoiceAdapter.
 */
package app.transit;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

 final class RowViewHolder {
	 public TextView text;
    public CompoundButton checkBox;
    public ImageView icon;
	private AdjustmentChoiceAdapter adapter;

	RowViewHolder(AdjustmentChoiceAdapter adapter) {
		this.adapter = adapter;
	}
}
