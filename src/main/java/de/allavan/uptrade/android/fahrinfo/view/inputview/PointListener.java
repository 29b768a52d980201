/*
 * Callback to which PointAdapter forwards place taps and long presses.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import app.transit.SavedPlace;

public interface PointListener {
    void onPointClick(SavedPlace entry);
    boolean onPointLongClick(SavedPlace entry);
}
