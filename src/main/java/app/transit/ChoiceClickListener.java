package app.transit;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Forwards a click on a list entry to the selected ChoiceItem.
 */
final class ChoiceClickListener implements DialogInterface.OnClickListener {
	private ArrayList items;

	ChoiceClickListener(ArrayList list) {
		items = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Indices outside the list, such as the negative dialog button codes, are ignored.
		if (which >= 0 && which < items.size())
			((ChoiceItem) items.get(which)).onClick(dialog, which);
	}
}
