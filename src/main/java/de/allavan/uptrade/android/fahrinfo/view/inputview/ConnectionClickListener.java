/*
 * Tap handler created on each bind of an itinerary row. It reports the itinerary captured at bind
 * time to the ConnectionItemListener, which ConnectionViewHolder sets to the adapter that bound
 * it.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.view.View;

import app.transit.SavedItinerary;

final class ConnectionClickListener implements View.OnClickListener {
    private ConnectionViewHolder holder;
    private ConnectionItemListener listener;
    private SavedItinerary connection;

    ConnectionClickListener(ConnectionViewHolder holder, ConnectionItemListener listener, SavedItinerary connection) {
        this.holder = holder;
        this.listener = listener;
        this.connection = connection;
    }

    @Override
    public final void onClick(View v) {
        listener.onConnectionClick(connection);

    }
}
