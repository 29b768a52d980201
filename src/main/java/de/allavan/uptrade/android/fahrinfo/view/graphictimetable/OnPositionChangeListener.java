package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

/**
 * Single-method callback for a changed integer position.
 */
public interface OnPositionChangeListener {
	/**
	 * Called when the position has changed.
	 * @param position The new position.
	 */
	public void onPositionChanged(int position);
}
