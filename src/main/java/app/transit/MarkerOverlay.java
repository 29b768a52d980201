/*
 * Shows one StyledElement as a Maps marker whose icon is rendered through the controller's shared
 * MapRenderer and whose position follows item updates. Equality and hashing depend only on the
 * marker, which lets a bare marker wrapped by the one-argument constructor find the registered
 * overlay for a clicked marker.
 */
package app.transit;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MarkerOverlay extends MapOverlay {
	private final Marker marker;
	private GoogleMapController mapController;
	
	/**
	 * Lookup-only form: no item or controller is set, so only equals and hashCode are meaningful.
	 */
	public MarkerOverlay(Marker marker) {
		this.marker = marker;
	}
	public MarkerOverlay(StyledElement item, GoogleMapController gmc) {
		// The item and controller are set before createIcon, which reads both. The marker is then
		// added to the map and registered with the host's layers, so the controller must already
		// have a host.
		setItem(item);
		mapController = gmc;
		MarkerOptions opts = new MarkerOptions();
		opts.anchor(item.getAnchorX(), item.getAnchorY());
		opts.position(LatLngConverter.toLatLng(item.getGeometry()));
		opts.icon(createIcon(false));
		marker = gmc.getMap().addMarker(opts);
		gmc.getHost().getLayers().register(this, item);
	}
	@Override
	public final void setItem(OverlayElement item) {
		// instanceof also rejects null, so a null item throws here too.
		if(!(item instanceof StyledElement)) {
			throw new IllegalArgumentException("item is not a " + StyledElement.class.getSimpleName() + ": " + item);
		}
		super.setItem(item);
	}
	
	private BitmapDescriptor createIcon(boolean selected) {
		float zoom = selected? 1.2f: 1.0f;
		MapRenderer renderer = mapController.getRenderer();
		// The drawer is shared, so it is reset before each icon. A selected marker is drawn 1.2
		// times larger: size 40 becomes 48.
		renderer.getDrawer().reset();
		MarkerBackgrounds.apply(renderer.getDrawer(), 2);
		renderer.getDrawer().setSize((int) (mapController.getMarkerSize() * zoom));
		((StyledElement)super.getItem()).render(renderer.getDrawer());
		return renderer.build();
	}
	
	@Override
	public final void remove() {
		marker.remove();
	}
	@Override
	public final void update(OverlayElement item) {
		StyledElement stelement = (StyledElement) item;
		CoordinateSource newPt = stelement.getGeometry();
		LatLng oldPt = marker.getPosition();
		// Exact coordinate comparison; the marker moves only when a coordinate differs.
		boolean equals = oldPt.latitude == newPt.getLatitude() && oldPt.longitude == newPt.getLongitude();
		if(!equals) {
			marker.setPosition(LatLngConverter.toLatLng(newPt));
		}
		super.update(stelement);
	}
	@Override
	public final void setSelected(boolean selected) {
		marker.setIcon(createIcon(selected));
		// The anchor is reapplied from the current item after each icon change.
		marker.setAnchor(((StyledElement)super.getItem()).getAnchorX(), ((StyledElement)super.getItem()).getAnchorY());
	}
	@Override
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		else if(!(obj instanceof MarkerOverlay)) {
			return false;
		}
		MarkerOverlay other = (MarkerOverlay) obj;
		if(!Equality.equal(marker, other.marker)) {
			return false;
		}
		return true;
	}
	@Override
	public int hashCode() {
		return 31 + marker.hashCode();
	}
}
