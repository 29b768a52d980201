/*
 * A single-select row over the choices of a StringAdjustmentItem. selectedIndex is the committed
 * choice, found from the item's value or, if that fails, from its default; pendingIndex is the
 * choice marked in the open dialog. Choice clicks and setChoiceChecked move only pendingIndex. The
 * positive button commits it and writes that choice's value to the item, while cancel or negative
 * reset pendingIndex to selectedIndex.
 */
package app.transit;

import android.content.Context;
import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class SingleChoiceDialog extends DialogAdjustmentRow {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = SingleChoiceDialog.class.getSimpleName();

	private String[] labels;

	private int selectedIndex = 0;
	private int pendingIndex = 0;

	public SingleChoiceDialog(final Context context, StringAdjustmentItem item) {
		super(context, item);

		final StringAdjustmentItem d = (StringAdjustmentItem) super.getDetail();
		final AdjustmentChoice[] choices = d.getChoices();
		final String[] l = new String[choices.length];
		for (int i = 0; i < choices.length; i++) l[i] = choices[i].label;

		labels = l;
	}

	/**
	 * @return The position for the given value or -1 if not found
	 */
	private int indexOfValue(String value) {
		final AdjustmentChoice[] choices = ((StringAdjustmentItem) super.getDetail()).getChoices();
		for (int i = 0, l = choices.length; i < l; i++) {
			final String v = choices[i].value;
			if (v != null && v.equals(value)) return i;
		}
		return -1;
	}

	private int findSelectedIndex() {
		int i;
		// Example: a stored value that matches no choice falls back to the default string. If that
		// also matches none, the result is -1.
		if ((i = indexOfValue(((StringAdjustmentItem) super.getDetail()).getValueString())) >= 0) return i;
		return indexOfValue(((StringAdjustmentItem) super.getDetail()).getDefaultString());
	}

	@Override
	protected final boolean isChoiceChecked(int position) {
		return position == selectedIndex;
	}

	@Override
	protected final void showDialog() {
		selectedIndex = findSelectedIndex();
		// When nothing matches, pendingIndex keeps its earlier value (0 at first), while
		// selectedIndex is -1, so no row shows as checked.
		if (selectedIndex >= 0) {
			pendingIndex = selectedIndex;
		}
		super.showDialog();
	}

	@Override
	public final CharSequence getSummary() {
		final int i = findSelectedIndex();
		// When no choice matches, the summary is the selected label text followed by a space and
		// an empty label.
		return getContext().getResources().getString(R.string.Settings_label_selected) + " " + (i >= 0 ? labels[i] : "");
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Commits the pending choice and writes that choice's value back to the item.
                selectedIndex = pendingIndex;
                ((StringAdjustmentItem) super.getDetail()).setValue(((StringAdjustmentItem) super.getDetail()).getChoices()[selectedIndex].value);
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                onCancel(dialog);
                return;
            // Indices outside the choice array are ignored; a valid index is only marked as
            // pending until the positive button is pressed.
            default:
                // Pressed on choice
                if (which < 0 || which >= ((StringAdjustmentItem) super.getDetail()).getChoices().length) return;
                pendingIndex = which; // select, but don't commit
                return;
        }
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Restores only when a valid committed index exists; otherwise pendingIndex keeps its last
		// value.
		if (selectedIndex >= 0) pendingIndex = selectedIndex; // reset
	}

	@Override
	protected final void setChoiceChecked(final int position, final boolean value) {
		if (value) pendingIndex = position;
	}

	@Override
	protected final int getChoiceLayout() {
		return R.layout.row_adjustmentchoice_single;
	}

	@Override
	protected final boolean isMultipleChoice() {
		return false;
	}
}
