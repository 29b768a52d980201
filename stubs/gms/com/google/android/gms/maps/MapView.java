// Stand-in for Google Play services' map view: a plain FrameLayout that owns one GoogleMap (markers, camera and
// listeners) and draws no tiles. The saved state holds the camera target and zoom.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
	private static final String LATITUDE_KEY = "latitude";
	private static final String LONGITUDE_KEY = "longitude";
	private static final String ZOOM_KEY = "zoom";

	private final GoogleMap map = new GoogleMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Restores the camera from a bundle that onSaveInstanceState filled; null or empty leaves it. */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(ZOOM_KEY)) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(savedInstanceState.getDouble(LATITUDE_KEY),
					savedInstanceState.getDouble(LONGITUDE_KEY)), savedInstanceState.getFloat(ZOOM_KEY)));
		}
	}

	/** The callback gets the map from the main thread's queue, not from within this call. */
	public void getMapAsync(OnMapReadyCallback callback) {
		map.handler.post(() -> callback.onMapReady(map));
	}

	/**
	 * Empty in this stub; Google Maps needs these lifecycle calls forwarded to run the map.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDouble(LATITUDE_KEY, camera.target.latitude);
		outState.putDouble(LONGITUDE_KEY, camera.target.longitude);
		outState.putFloat(ZOOM_KEY, camera.zoom);
	}

	/** Drops callbacks still queued, so nothing reaches the owner after it is gone. */
	public void onDestroy() {
		map.handler.removeCallbacksAndMessages(null);
	}
}
