/*
 * Tap handler built on each bind of a point row. It reports the captured place to the
 * PointAdapterListener, which PointViewHolder sets to the binding adapter.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.view.View;

import app.transit.SavedPlace;

final class PointClickListener implements View.OnClickListener {
    private PointViewHolder holder;
    private PointAdapterListener listener;
    private SavedPlace point;

    PointClickListener(PointViewHolder holder, PointAdapterListener listener, SavedPlace point) {
        this.holder = holder;
        this.listener = listener;
        this.point = point;
    }

    @Override
    public final void onClick(View v) {
        listener.onPointClick(point);

    }
}
