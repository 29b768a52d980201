/*
 * Outer callback to which TimetableHistoryListView forwards itinerary taps and long presses.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import app.transit.SavedItinerary;

public interface ConnectionRowListener {
    void onConnectionClick(SavedItinerary entry);
    boolean onConnectionLongClick(SavedItinerary entry);
}
