// Stand-in for Google Play services' CameraUpdate: a camera move (a new target, perhaps a new zoom, or a box to fit),
// applied by GoogleMap.moveCamera/animateCamera. Made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	final LatLng target;
	/** NaN keeps the current zoom. */
	final float zoom;
	/** When set, the camera fits this box inside the view less padding; target and zoom are then unused. */
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
