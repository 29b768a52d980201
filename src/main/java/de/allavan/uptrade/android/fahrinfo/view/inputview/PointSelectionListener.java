/*
 * Outer callback to which PointHistoryListView forwards place taps and long presses.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import app.transit.SavedPlace;

public interface PointSelectionListener {
    void onPointClick(SavedPlace entry);
    boolean onPointLongClick(SavedPlace entry);
}
