/*
 * A multi-select row over a ListAdjustmentItem, using two parallel boolean arrays in choice order.
 * selected mirrors the item's committed list value, and checked holds the state while the dialog
 * is open. Opening the dialog and cancelling copy selected into checked. The positive button
 * copies checked into selected and writes the chosen values back to the item. getSummary first
 * refreshes selected from the item's current value, then lists the matching labels.
 */
package app.transit;

import android.content.Context;
import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;
import java.util.List;

public final class MultiChoiceDialog extends DialogAdjustmentRow {

	/**
	 * In-dialog state, changed by choice clicks in onClick and by setChoiceChecked.
	 */
	private boolean[] checked;

	private boolean[] selected;
	private String[] labels;

	public MultiChoiceDialog(Context context, ListAdjustmentItem detail) {
		super(context, detail);
		ListAdjustmentItem d = (ListAdjustmentItem) super.getDetail();
		final AdjustmentChoice[] choices = d.getChoices();
		labels = new String[choices.length];
		selected = new boolean[choices.length];
		checked = new boolean[choices.length];
		List<String> selval = d.getListValue();
		for (int i = 0, z = 0, choicesLength = choices.length; i < choicesLength; i++) {
			AdjustmentChoice choice = choices[i];
			if (choice.value != null) {
				labels[z] = choice.label;
				// A choice counts as selected when the item's current list contains its value.
				selected[z] = selval.contains(choice.value);
			} else {
				labels[z] = choice.label;
				selected[z] = selval.contains(choice.value);
			}
			z++;
		}
		copyState(selected, checked);
	}

	@Override
	protected final boolean isChoiceChecked(int position) {
		return checked[position];
	}

	@Override
	public final CharSequence getSummary() {
		ListAdjustmentItem d = (ListAdjustmentItem) super.getDetail();
		final List<String> selVal = d.getListValue();
		int selCount = 0;
		final AdjustmentChoice[] choices = d.getChoices();
		for (int i = 0, z = 0, choicesLength = choices.length; i < choicesLength; i++) {
			AdjustmentChoice choice = choices[i];
			// Rebuilt on every summary, so value changes made elsewhere are shown. Example:
			// choices A, B, C with value [B, C] give the selected label text, then "B, C".
			if (selVal.contains(choice.value)) {
				selected[z] = true;
			} else {
				selected[z] = false;
			}
			z++;
		}
		copyState(selected, checked);
		final StringBuilder sb = new StringBuilder();
		for (int i = 0, selectedLength = selected.length; i < selectedLength; i++) {
			boolean isSelected = selected[i];
			if (isSelected) {
				if (selCount > 0) {
					sb.append(", ");
				} else {
					sb.append(getContext().getString(R.string.Settings_label_selected)).append(' ');
				}
				sb.append(labels[i]);
				selCount++;
			}
		}
		// With nothing selected, the no_itm_selected string is returned instead of the builder.
		if (selCount > 0) {
			return sb;
		} else return getContext().getString(R.string.no_itm_selected);

	}

	@Override
	protected final void showDialog() {
		copyState(selected, checked);
		super.showDialog();
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                copyState(checked, selected);
                List<String> value = new ArrayList<>();
                // Values are collected in choice order, not in the order they were clicked.
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        final AdjustmentChoice mChoice = ((ListAdjustmentItem) super.getDetail()).getChoices()[i];
                        value.add(mChoice.value);
                    }
                }
                ((ListAdjustmentItem) super.getDetail()).setValue(value);
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                onCancel(dialog);
                return;
            // Any other which is a choice index, and clicking it flips that choice's checked
            // state.
            default:
                checked[which] = !checked[which];
        }
	}

	private static void copyState(boolean[] source, boolean[] dest) {
		// Copies source.length entries; both arrays get the same length in the constructor.
		System.arraycopy(source, 0, dest, 0, source.length);
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		copyState(selected, checked);
	}

	@Override
	protected final void setChoiceChecked(final int position, final boolean value) {
		checked[position] = value;
	}

	@Override
	protected final int getChoiceLayout() {
		return R.layout.row_adjustmentchoice_multi;
	}

	@Override
	protected final boolean isMultipleChoice() {
		return true;
	}
}
