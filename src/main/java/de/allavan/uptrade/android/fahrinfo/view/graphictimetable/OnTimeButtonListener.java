/*
 * Callback pair for the two paging buttons, one method each, with no arguments.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

/**
 * Told when the earlier or later button is clicked.
 */
public interface OnTimeButtonListener {
	public void onEarlierClicked();

	public void onLaterClicked();
}
