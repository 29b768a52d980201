// Stand-in for Google Play services' GoogleMap: keeps the camera, markers, lines, padding, map type and listeners of a
// map that draws no tiles. Camera changes take effect at once; the camera-change listener and an animation's
// CancelableCallback.onFinish are called afterwards on the main thread, as with a real map. There is no location
// layer, so no location is reported. The perform*/getMarkers/getPolylines members stand in for the user.
package com.google.android.gms.maps;

import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		/** True when the listener handled the click. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	static final float MIN_ZOOM = 2.0f;
	static final float MAX_ZOOM = 21.0f;

	final Handler handler = new Handler(Looper.getMainLooper());
	private final View view;
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private final Rect padding = new Rect();
	private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM);
	/** Set while an animation's callbacks are still to come; a newer animation or stopAnimation replaces it. */
	private Object animation;
	private CancelableCallback animationCallback;
	private int mapType = 1;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	/** The map shows in view, whose size the projection uses. */
	GoogleMap(View view) {
		this.view = view;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		stopAnimation();
		CameraPosition position = camera = resolve(update);
		handler.post(() -> notifyCameraChange(position));
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, null);
	}

	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		stopAnimation();
		Object token = animation = new Object();
		animationCallback = callback;
		// The camera jumps to the end at once, so getCameraPosition returns the final position
		// during the animation, where Google Maps gives intermediate ones.
		CameraPosition position = camera = resolve(update);
		handler.post(() -> {
			notifyCameraChange(position);
			if (animation == token) {
				animation = null;
				animationCallback = null;
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}

	/** Cancels an animation whose onFinish has not come yet. */
	public void stopAnimation() {
		CancelableCallback callback = animationCallback;
		animation = null;
		animationCallback = null;
		if (callback != null) {
			callback.onCancel();
		}
	}

	private void notifyCameraChange(CameraPosition position) {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(position);
		}
	}

	private CameraPosition resolve(CameraUpdate update) {
		LatLng target = update.target;
		float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
		if (update.bounds != null) {
			double west = Projection.x(update.bounds.southwest.longitude);
			double east = Projection.x(update.bounds.northeast.longitude);
			if (east < west) { // the box crosses the 180th meridian
				east += 1.0;
			}
			double north = Projection.y(update.bounds.northeast.latitude);
			double south = Projection.y(update.bounds.southwest.latitude);
			target = new LatLng(Projection.latitude((north + south) / 2.0), Projection.longitude((west + east) / 2.0));
			double width = view.getWidth() - padding.left - padding.right - 2 * update.padding;
			double height = view.getHeight() - padding.top - padding.bottom - 2 * update.padding;
			// Before the view has a size there is nothing to fit in, so the zoom stays.
			if (width > 0 && height > 0) {
				double scale = Math.min(width / ((east - west) * Projection.TILE_SIZE), height / ((south - north) * Projection.TILE_SIZE));
				zoom = (float) (Math.log(scale) / Math.log(2.0));
			}
		}
		return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(), new Rect(padding));
	}

	/** Pixels of the view kept free of map controls; the camera target shows at the centre of the rest. */
	public void setPadding(int left, int top, int right, int bottom) {
		padding.set(left, top, right, bottom);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	/** Traffic, buildings and the location layer are not drawn, so these switches change nothing. */
	public void setTrafficEnabled(boolean enabled) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Null: without a location layer there is no location. */
	public Location getMyLocation() {
		return null;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	/** Stand-in accessor: the markers on the map, in the order added. */
	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	/** Stand-in accessor: the lines on the map, in the order added. */
	public List<Polyline> getPolylines() {
		return new ArrayList<>(polylines);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** No long press is ever made, nor a location reported, so these listeners are not kept. */
	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
	}

	/** Stand-in for a tap on a marker; returns whether the listener handled it. */
	public boolean performMarkerClick(Marker marker) {
		// If the listener is unset or returns false, nothing more happens here, while Google Maps
		// then moves the camera to the marker and opens its info window.
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** Stand-in for a tap on the map. */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}
}
