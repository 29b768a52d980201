/*
 * Lets ConnectionAdapter fill any holder with an itinerary and a click target.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import app.transit.SavedItinerary;

interface ConnectionBinder {
    void bindConnection(ConnectionItemListener adapter, SavedItinerary model);
}
