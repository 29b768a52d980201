package app.transit;

import android.content.DialogInterface;

/**
 * An item in a presented ChoiceDialog.<br>
 * The onClick method will only be called if the item is selected.
 */
public abstract class ChoiceItem implements DialogInterface.OnClickListener {

	public ChoiceItem(CharSequence itemTitle) {
		title = itemTitle;
	}

	/**
	 * Returns null by default. It is shown only when this is the sole choice, so subclasses
	 * override it to add text.
	 */
	public CharSequence getMessage() {
		return null;
	}

	/**
	 * Called when the item is selected.
	 */
	@Override
	public abstract void onClick(DialogInterface dialogInterface, int i);

	/**
	 * Package-private because the dialog builder reads it directly for labels.
	 */
	CharSequence title;
}
