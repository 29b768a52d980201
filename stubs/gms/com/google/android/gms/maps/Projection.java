// Stand-in for Google Play services' Projection: converts screen pixels to LatLng for one camera position,
// with the Web-Mercator projection, 256 px tiles (the world is 256 * 2^zoom px wide) and the camera target shown at
// the centre of the view less the map padding.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	static final double TILE_SIZE = 256.0;
	/** Web-Mercator cuts the poles off here, where the world becomes square. */
	private static final double MAX_LATITUDE = 85.05112878;

	private final double worldSize;
	private final double targetX;
	private final double targetY;
	private final double centerX;
	private final double centerY;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height, Rect padding) {
		worldSize = TILE_SIZE * Math.pow(2.0, camera.zoom);
		targetX = x(camera.target.longitude) * worldSize;
		targetY = y(camera.target.latitude) * worldSize;
		centerX = padding.left + (width - padding.left - padding.right) / 2.0;
		centerY = padding.top + (height - padding.top - padding.bottom) / 2.0;
		this.width = width;
		this.height = height;
	}

	/** Longitude to x as a fraction of the world width, 0 at 180° west. */
	static double x(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** Latitude to y as a fraction of the world height, 0 at the north edge. */
	static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
		return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
	}

	static double longitude(double x) {
		return x * 360.0 - 180.0;
	}

	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
	}

	public LatLng fromScreenLocation(Point point) {
		// Bearing and tilt are ignored, as this stub's camera has none; Google Maps' projection
		// takes them into account.
		return new LatLng(latitude((targetY + point.y - centerY) / worldSize), longitude((targetX + point.x - centerX) / worldSize));
	}

	/** The whole view, padding included. */
	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
	}
}
