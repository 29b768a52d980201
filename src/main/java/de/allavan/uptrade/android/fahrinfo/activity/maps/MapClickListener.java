package de.allavan.uptrade.android.fahrinfo.activity.maps;

import app.transit.MapDescriptor;

/**
 * Listener Interface for click events in the map list
 */
interface MapClickListener {

	/**
	 * Receives the map bound to the clicked row; MapListAdapter forwards it to its selection
	 * handler.
	 */
	void onMapClick(MapDescriptor map);
}
