/*
 * Drives a Google Maps instance for the surroundings view. It applies the settings flags, moves
 * the camera with temporary bottom padding, and turns map clicks, marker clicks and camera changes
 * into focus and selection calls on the base controller and its host. The constructor registers
 * this object as the map's listener, so every camera change runs onCameraChange. That method reads
 * the cameraMoving flag, which moveCamera sets and AnimationCallback clears. Overlays created here
 * share the renderer and the marker size, and adjustCamera projects the screen corners to report
 * zoom, bounds and a detail level.
 */
package app.transit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class GoogleMapController extends MapController implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMyLocationChangeListener {
	private final GoogleMap map;
	private final MapRenderer renderer;
	/**
	 * Distance in pixels kept clear above the bottom edge: 68 density-independent pixels, so 136
	 * px at density 2.0. setPadding never lets the bottom padding exceed the view height minus
	 * this.
	 */
	private final int bottomPadding;
	private View containerView;
	/**
	 * True while an animated move started by moveCamera is running; AnimationCallback resets it on
	 * finish or cancel, and onCameraChange skips resetting the host's settings flag while it is
	 * set.
	 */
	boolean cameraMoving = false;
	private final Rect paddingRect = new Rect();
	private GoogleMap.CancelableCallback cameraCallback = new AnimationCallback(this);
	/**
	 * Reused by onCameraChange to hold the screen point it projects, instead of allocating one per
	 * change.
	 */
	private Point scratchPoint = new Point();
	private final int markerSize;
	public GoogleMapController(Activity context, GoogleMap mapInstance, View container) {
		super(context);
		// A null map is rejected at once, before any field is set or listener registered.
		if(mapInstance == null) {
			throw new IllegalArgumentException();
		}
		map = mapInstance;
		containerView = container;
		bottomPadding = (int) (68 * container.getResources().getDisplayMetrics().density);
		
		// This renderer and its marker drawer are shared by every MarkerOverlay of this
		// controller, which resets the drawer before drawing each icon.
		renderer = new MapRenderer(new MarkerDrawer(context));
		
		// Prepare the marker drawer
		((MarkerDrawer)renderer.getDrawer()).setFilterCallback(FilterCallback.create());
		// Register all the listeners
		mapInstance.setOnCameraChangeListener(this);
		mapInstance.setOnMapClickListener(this);
		mapInstance.setOnMarkerClickListener(this);
		UiSettings maps = mapInstance.getUiSettings();
		maps.setZoomControlsEnabled(false);
		maps.setScrollGesturesEnabled(true);
		mapInstance.setOnMyLocationChangeListener(this);
		mapInstance.setOnMapLongClickListener(this);
		
		// Base icon size in pixels; MarkerOverlay scales it by 1.2 for a selected marker.
		markerSize = getContext().getResources().getDimensionPixelSize(R.dimen.marker_size);
	}
	@Override
	public final void attach(SurroundingController controller) {
		super.attach(controller);
		GoogleMap mapInstance = map;
		SurroundingSettings settings = controller.getSettings();
		// Each settings flag bit switches one map feature; bit 2 picks map type 2, otherwise type
		// 1 is used.
		mapInstance.setTrafficEnabled(settings.hasFlag(16));
		mapInstance.setBuildingsEnabled(settings.hasFlag(1024));
		mapInstance.setMapType(!settings.hasFlag(2)? 1: 2);
		// The my-location layer is changed only when fine location permission is granted; without
		// it the call is skipped.
		if(PermissionHelper.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
			mapInstance.setMyLocationEnabled(settings.isFlagSet(1));
		}
	}
	/**
	 * Applies a camera update according to mode bits: 0x20 skips the move entirely, 0x40 leaves
	 * the padding alone, and 4 animates instead of jumping. Any running animation is stopped
	 * first.
	 */
	private void moveCamera(CameraUpdate action, int flags) {
		if((flags & 0x20) != 0) {
			return;
		}
		map.stopAnimation();
		boolean applyPadding = (flags & 0x40) == 0;
		// With padding applied, the bottom padding is a third of the view height while the update
		// is issued, which puts the map centre one third from the top. With height 1200 the
		// padding is 400 and the centre lands at y 400, the same point onCameraChange reads as the
		// focus.
		if(applyPadding) {
			//Set padding in half height for smaller difference, before zooming
			setPadding(containerView.getHeight() / 3);
		}
		if((flags & 4) != 0) {
			// Set before animateCamera so that camera changes fired during the animation are
			// treated as programmatic.
			cameraMoving = true;
			if((flags & 0x10) != 0) {
				map.animateCamera(action, cameraCallback);
			}
			else {
				map.animateCamera(action, cameraCallback);
			}
		}
		else {
			// An instant move has no callback to clear the flag, so it is cleared here.
			cameraMoving = false;
			map.moveCamera(action);
		}
		// Finally restore given padding
		if(applyPadding) {
			// Afterwards the padding goes back to the drawer height, capped by setPadding.
			setPadding(getDrawerHeight());
		}
	}
	@Override
	protected final void animateFocus(GeoPoint point, float zoomLevel) {
		// Mode 0 makes the focus move instant and applies the one-third padding.
		moveCamera(CameraUpdateFactory.newLatLngZoom(LatLngConverter.toLatLng(point), zoomLevel), 0);
	}
	@Override
	public final void zoomAt(GeoBounds rect, int padding, int mode) {
		// The bounds' min corner becomes the south-west and the max corner the north-east of the
		// LatLngBounds; padding is in pixels around them.
		moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(rect.minLat, rect.minLon), 
			new LatLng(rect.maxLat, rect.maxLon)), padding), mode);
	}
	@Override
	public final void moveCamera(double lat, double lon, float zoomLevel, int mode) {
		LatLng position = new LatLng(lat, lon);
		// The focus point is stored before the camera moves, so it is kept even when mode bit 0x20
		// skips the move.
		this.setFocusPoint(LatLngConverter.toGeoPoint(position));
		// A negative zoom keeps the current zoom and only recentres; zero or more also sets that
		// zoom.
		moveCamera(zoomLevel >= 0.0f? CameraUpdateFactory.newLatLngZoom(position, zoomLevel): CameraUpdateFactory.newLatLng(position), mode);
	}
	@Override
	public final boolean containsVisibleRegion(GeoBounds r) {
		GoogleMap mapInstance = map;
		LatLngBounds vr = mapInstance.getProjection().getVisibleRegion().latLngBounds;
		// True only when both the north-east and the south-west corners of the visible region lie
		// inside r.
		return r.contains(vr.northeast.latitude, vr.northeast.longitude) && r.contains(vr.southwest.latitude, vr.southwest.longitude);
	}
	@Override
	public final Location getLocation() {
		// Lookup order: the base controller's location, then the map's my-location, then the last
		// known fix of each enabled provider, with the first non-null value winning. Without fine
		// location permission only the base value is returned, which may be null.
		Location location = super.getLocation();
		if(location == null && PermissionHelper.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
			location = map.getMyLocation();
			if(location == null) { // Try to query the LocationManager
				LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
				List<String> locationProviders = manager.getProviders(true);
				for (String locationProvider: locationProviders) {
					if((location = manager.getLastKnownLocation(locationProvider)) != null) {
						break;
					}
				}
			}
		}
		return location;
	}
	private void setScrollEnabled(boolean enable) {
		UiSettings maps = map.getUiSettings();
		maps.setScrollGesturesEnabled(enable);
	}
	@Override
	public final boolean isSatelliteView() {
		int mapType = map.getMapType();
		// True when getMapType() has bit 2 or bit 4 set.
		return (mapType & 2) != 0 || (mapType & 4) != 0;
	}
	@Override
	public final void setSatelliteView(boolean enable) {
		int mapType = map.getMapType();
		// Writes map type 2 or 1, and only when it differs from the current type.
		int desired = enable? 2: 1;
		if(desired != mapType) {
			map.setMapType(desired);
		}
	}
	@Override
	public final MapOverlay createOverlay(BoundedElement poly) {
		return new PolygonOverlay(poly, this);
	}
	/**
	 * Shifts the colour's hue by minus 20 degrees and raises its HSV value by 0.8 before
	 * converting back; saturation is unchanged.
	 */
	public static int tintColor(int baseColor) {
		float[] hsv = new float[3];
		Color.colorToHSV(baseColor, hsv);
		hsv[0] += 10 - 30;
		hsv[1] += 0;
		hsv[2] += 0.8f;
		return Color.HSVToColor(hsv);
	}
	@Override
	public final MapOverlay createItemOverlay(StyledElement item) {
		return new MarkerOverlay(item, this);
	}
	public final MapRenderer getRenderer() {
		return renderer;
	}
	public final int getMarkerSize() {
		return markerSize;
	}
	public final GoogleMap getMap() {
		return map;
	}
	private void setPadding(int bottom) {
		// Only the bottom edge varies; left, top and right stay at the rect's zero defaults.
		// Example: a view of 1200 px with bottomPadding 136 and a request of 2000 gives 1064.
		paddingRect.bottom = Math.min(bottom, containerView.getHeight() - bottomPadding);
		map.setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
	}
	
	@Override
	public final void onPanelClosed(boolean animate) {
		// Scroll gestures are turned on only when the panel closes without animation.
		setScrollEnabled(!animate);
		setPadding(getDrawerHeight());
		super.onPanelClosed(animate);
	}
	
	@Override
	public final void onPanelOpened(int animDuration) {
		setPadding(animDuration);
		setScrollEnabled(false);
		super.onPanelOpened(animDuration);
	}

	@Override
	// Google maps move events
	public final void onCameraChange(CameraPosition arg0) {
		SurroundingController host;
		// A camera change seen while no programmatic animation is running resets the host's
		// settings flag; the host check covers a controller that is not yet attached.
		if(!cameraMoving && (host = getHost()) != null) {
			host.resetSettingsFlag();
		}
		if(!isPanelOpen()) { // Only update the focus if the panel is not opened
			// The focus is read at the horizontal centre, one third down the view, matching the
			// centre that moveCamera's one-third padding produces.
			scratchPoint.x = containerView.getWidth() / 2;
			scratchPoint.y = containerView.getHeight() / 3;
			LatLng center = map.getProjection().fromScreenLocation(scratchPoint);
			float zoom = arg0.zoom;
			setFocus(LatLngConverter.toGeoPoint(center), zoom);
		}
		// The host is refreshed on every camera change, even while the panel is open.
		refreshHost();
	}

	// Map click
	@Override
	public final void onMapClick(LatLng arg0) {
		centerOn(LatLngConverter.toGeoPoint(arg0));
	}

	// Map long click: the same as a click
	@Override
	public final void onMapLongClick(LatLng arg0) {
		onMapClick(arg0);
	}

	// Marker click
	@Override
	public final boolean onMarkerClick(Marker marker) {
		// Returning true in every case consumes the click, so the map's own marker handling, such
		// as recentring and showing an info window, does not run.
		if(!isAttached()) {
			return true;
		}
		SurroundingController host = getHost();
		host.resetSettingsFlag();
		if(!marker.equals(host.getLayers().getSelected())) {
			// A temporary MarkerOverlay wrapping the clicked marker serves as the lookup key,
			// since MarkerOverlay equality compares only the marker.
			OverlayElement item = host.getLayers().findOverlay(new MarkerOverlay(marker));
			if(item != null) {
				selectOverlayItem(item);
			}
		}
		return true;
	}
	// Location change
	@Override
	public final void onMyLocationChange(Location location) {
		if(hasOverlayFlag()) {
			// The camera follows location updates only while the overlay flag is set; this
			// animation passes no callback and leaves cameraMoving unchanged.
			map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
		}
	}
	@Override
	public final MapCamera adjustCamera(MapCamera value) {
		int detailLevel;
		// Zoom is read from the live camera, not from the value passed in; for example, 14.2 gives
		// detail level 1.
		float zoomLevel = map.getCameraPosition().zoom;
		// Detail level: below 13 it is 0, from 13 up to below 15 it is 1, and from 15 up it is
		// 2.
		if(zoomLevel < 13.0f) {
			detailLevel = 0;
		}
		else if(zoomLevel < 15.0f) {
			detailLevel = 1;
		}
		else {
			detailLevel = 2;
		}
		value.setZoom(zoomLevel);
		Projection projection = map.getProjection();
		int width = containerView.getWidth();
		int height = containerView.getHeight();
		// Determine the camera bounds
		// We calculate the projection of the 4 corners
		int margin = (int) (Math.max(width, height) * 0.1);
		// To avoid problems with centers outside the screen, we take a small margin
		Point scratchPoint = new Point(0, 0);
		double minLat, maxLat, minLon, maxLon;
		// Starting from the extreme values lets the first projected corner set all four limits.
		minLat = minLon = Double.MAX_VALUE;
		maxLat = maxLon = -Double.MAX_VALUE;
		boolean hasCoords = false;
		LatLng coords;
		for(int i=0;i<4;i++) {
			// Bit 0 of i picks left or right and bit 1 picks top or bottom, so i from 0 to 3
			// visits each corner once; i = 3 is the bottom-right corner.
			scratchPoint.x = (i & 1) == 0? -margin: width + margin;
			scratchPoint.y = (i & 2) == 0? -margin: height + margin;
			coords = projection.fromScreenLocation(scratchPoint);
			// Corners that don't project are skipped. If none project, the bounds are set to null.
			if(coords != null) {
				minLat = Math.min(minLat, coords.latitude);
				maxLat = Math.max(maxLat, coords.latitude);
				minLon = Math.min(minLon, coords.longitude);
				maxLon = Math.max(maxLon, coords.longitude);
				hasCoords = true;
			}
		}
		// Same argument order as toGeoPoint: the longitude first, then the latitude.
		value.setBounds(!hasCoords? null: new GeoBounds(new GeoPoint(minLon, maxLat),
			new GeoPoint(maxLon, minLat)));
		value.setDetailLevel(detailLevel);
		return value;
	}
}
