/*
 * Binds the choices of a DialogAdjustmentRow to list rows: each row shows an optional icon from
 * ResourceManager, the choice label and a check box whose state comes from the row. Views are
 * recycled through a RowViewHolder kept in the view tag. Each bind installs a fresh
 * RowClickListener that carries the position and whether several choices may be checked.
 */
package app.transit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.adjustments.CheckedRelativeLayout;

/**
 * Adapter for the choice rows of a dialog row. getView reads each row from
 * choice.getDetail().getChoices(), while the row count comes from objects, so that array must hold
 * at least as many entries as objects.
 */
public final class AdjustmentChoiceAdapter extends ArrayAdapter<AdjustmentChoice> {

	private final int layoutRes;
	/**
	 * Supplies the choices, their checked state and the single or multiple mode; it is read on
	 * every bind, so changes show on the next redraw.
	 */
	final DialogAdjustmentRow choice;

	/**
	 * Resource id 0 goes to the superclass because getView inflates layoutRes itself. The root of
	 * that layout must be a CheckedRelativeLayout.
	 */
	public AdjustmentChoiceAdapter(DialogAdjustmentRow choice, Context context, int layoutRes, AdjustmentChoice[] objects) {
		super(context, 0, objects);
		this.choice = choice;
		this.layoutRes = layoutRes;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		final RowViewHolder holder;

		// A recycled view already carries its holder in the tag, so only new views are inflated
		// and wired.
		if (convertView == null) {
			// attachToRoot is false because parent only supplies layout params; the list adds the
			// returned view itself.
			convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
			CheckedRelativeLayout ll = (CheckedRelativeLayout) convertView;
			holder = new RowViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.checkBox = (CompoundButton) convertView.findViewById(R.id.cb_check);
			ll.setCheckableView(holder.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}

		final AdjustmentChoice[] choices = choice.getDetail().getChoices();

		boolean hasIcon = choices[position].iconUrl != null;
		// The icon is set to GONE on every path without a bitmap, because a recycled view may
		// still show the icon of its previous row.
		if (hasIcon) {
			final Bitmap bm = ResourceManager.getInstance().getBitmap(choices[position].iconUrl);
			if (bm != null) {
				holder.icon.setImageBitmap(bm);
				holder.icon.setVisibility(View.VISIBLE);
			} else holder.icon.setVisibility(View.GONE);
		} else holder.icon.setVisibility(View.GONE);

		// Checked state is set from the row on every bind, so a recycled check box never keeps the
		// state of its previous row.
		holder.checkBox.setChecked(choice.isChoiceChecked(position));
		holder.text.setText(choices[position].label);

		// Passed to the click listener, which needs to know whether several choices may be
		// checked.
		final boolean multi = choice.isMultipleChoice();

		// A new listener is set on each bind, so a recycled view never reports the position it
		// showed before.
		convertView.setOnClickListener(new RowClickListener(this, multi, parent, position));

		return convertView;
	}
}
