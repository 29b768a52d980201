/*
 * Forwards a click on a map row to the MapClickListener, together with the map the view holder has
 * bound at click time.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.view.View;

/**
 * Click listener for the row components.
 */
final class RowClickListener implements View.OnClickListener {
	private MapViewHolder viewHolder;
	private MapClickListener listener;

	RowClickListener(MapViewHolder viewHolder, MapClickListener listener) {
        this.viewHolder = viewHolder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
		// viewHolder.map is read on each click, not when the listener is constructed.
		listener.onMapClick(viewHolder.map);
    }
}
