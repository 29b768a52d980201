package de.allavan.uptrade.android.fahrinfo.activity.maps;

import app.transit.MapDescriptor;

/**
 * View holder capable of binding a map
 */
interface MapItemBinder {
	
	/**
	 * Called from onBindViewHolder with the adapter as the click listener.
	 */
	void bind(MapClickListener clickListener, MapDescriptor map);
}
