/*
 * Receives row taps and long presses that ConnectionAdapter forwards for a saved itinerary.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import app.transit.SavedItinerary;

public interface ConnectionAdapterListener {
    void onConnectionClick(SavedItinerary entry);
    boolean onConnectionLongClick(SavedItinerary entry);
}
