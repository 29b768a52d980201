/*
 * Internal path from point row click listeners back to PointAdapter.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import app.transit.SavedPlace;

interface PointAdapterListener {
    void onPointClick(SavedPlace point);
    boolean onPointLongClick(SavedPlace point);
}
