/*
 * Callback that receives only the clicked column's position, not the trip itself.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

/**
 * Told when the trip column at a position is clicked.
 */
public interface OnTripClickListener {
	public void onTripClick(int position);
}
