/*
 * Converts between Maps LatLng values and the app's point types; GeoPoint takes longitude first,
 * LatLng takes latitude first.
 */
package app.transit;

import com.google.android.gms.maps.model.LatLng;

public final class LatLngConverter {
	public static GeoPoint toGeoPoint(LatLng point) {
		return new GeoPoint(point.longitude, point.latitude);
	}
	public static LatLng toLatLng(CoordinateSource point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
