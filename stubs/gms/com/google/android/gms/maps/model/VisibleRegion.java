// Stand-in for Google Play services' VisibleRegion: the box that holds the map view.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
	/**
	 * Only the bounds; Google Maps' VisibleRegion also holds the four corner points.
	 */
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
