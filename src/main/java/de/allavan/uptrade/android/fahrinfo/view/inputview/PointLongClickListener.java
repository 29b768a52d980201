/*
 * Long-press handler built on each bind of a point row. It passes the captured place to the
 * PointAdapterListener.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.view.View;

import app.transit.SavedPlace;

final class PointLongClickListener implements View.OnLongClickListener {
    private PointViewHolder holder;
    private PointAdapterListener listener;
    private SavedPlace point;

    PointLongClickListener(PointViewHolder holder, PointAdapterListener listener, SavedPlace point) {
        this.holder = holder;
        this.listener = listener;
        this.point = point;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning true consumes the long press.
        return listener.onPointLongClick(point);
    }
}
