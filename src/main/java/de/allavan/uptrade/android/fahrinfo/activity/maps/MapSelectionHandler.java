package de.allavan.uptrade.android.fahrinfo.activity.maps;

import app.transit.MapDescriptor;

/**
 * Implemented by MapListFragment; MapListAdapter calls it for every row click.
 */
public interface MapSelectionHandler {

	/**
	 * Called when a map has been selected in the list.
	 *
	 * @param map the selected map
	 */
	void selectMap(MapDescriptor map);
}
