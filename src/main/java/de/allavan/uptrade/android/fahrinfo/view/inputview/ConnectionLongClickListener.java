/*
 * Long-press handler created on each bind of an itinerary row. It passes the captured itinerary to
 * the ConnectionItemListener.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.view.View;

import app.transit.SavedItinerary;

final class ConnectionLongClickListener implements View.OnLongClickListener {
    private ConnectionViewHolder holder;
    private ConnectionItemListener listener;
    private SavedItinerary connection;

    ConnectionLongClickListener(ConnectionViewHolder holder, ConnectionItemListener listener, SavedItinerary connection) {
        this.holder = holder;
        this.listener = listener;
        this.connection = connection;
    }

    @Override
    public final boolean onLongClick(View v) {
        // The boolean goes back to Android unchanged, and true consumes the long press.
        return listener.onConnectionLongClick(connection);
    }
}
