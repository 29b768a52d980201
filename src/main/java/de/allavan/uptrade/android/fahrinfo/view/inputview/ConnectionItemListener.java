/*
 * Internal path from row click listeners back to ConnectionAdapter for taps and long presses.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import app.transit.SavedItinerary;

interface ConnectionItemListener {
    void onConnectionClick(SavedItinerary savedItinerary);
    boolean onConnectionLongClick(SavedItinerary savedItinerary);
}
