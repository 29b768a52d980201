/*
 * Builds an AlertDialog.Builder from ChoiceItems. Several items become a list whose clicks
 * ChoiceClickListener passes on to the chosen item. A single item becomes a message with a
 * positive button that calls that item directly.
 */
package app.transit;

import android.app.AlertDialog;
import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;

public final class ChoiceDialogBuilder {
	public static AlertDialog.Builder buildChoiceDialog(Context context, ArrayList<ChoiceItem> choiceItems) {
		final int nchoice = choiceItems.size();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (nchoice > 1) {

			final CharSequence[] cs = new CharSequence[nchoice];
			for (int i = 0; i < nchoice; i++)
				cs[i] = choiceItems.get(i).title;
			builder.setItems(cs, new ChoiceClickListener(choiceItems));
		}
		else if (nchoice == 1) {
			builder.setMessage(choiceItems.get(0).getMessage());
			builder.setPositiveButton(choiceItems.get(0).title,  choiceItems.get(0));
		}

		// The cancel button is added in every case, so with zero items the dialog has only this
		// button.
		builder.setNegativeButton(R.string.cancel, null);

		return builder;
	}
}
