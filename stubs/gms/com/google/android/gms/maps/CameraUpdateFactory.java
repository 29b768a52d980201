// Stand-in for Google Play services' CameraUpdateFactory: makes the camera moves the app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	/** Moves the target and keeps the zoom. */
	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, Float.NaN, null, 0);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom, null, 0);
	}

	/** Centres the box and takes the highest zoom at which it fits, with padding pixels free on each side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// Before the map has a size, this stub keeps the zoom; Google Maps throws
		// IllegalStateException.
		return new CameraUpdate(null, Float.NaN, bounds, padding);
	}
}
