/*
 * Lets PointAdapter fill any holder with a place and a click target.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import app.transit.SavedPlace;

interface PointBinder {
    void bindPoint(PointAdapterListener adapter, SavedPlace model);
}
