package app.transit;

import java.util.Arrays;
import java.util.List;

/**
 * Draws an element as two polygons: a fill, and a border whose options are copied from the fill's.
 */
public final class PolygonOverlay extends MapOverlay {
	private com.google.android.gms.maps.model.i[] polygons;
	public PolygonOverlay(BoundedElement item, GoogleMapController gmc) {
		com.google.android.gms.maps.model.j fillOpts = new com.google.android.gms.maps.model.j();
		List<GeoPoint> pts = item.getPointSet().getPoints();
		for(int i=0, c=pts.size();i<c;i++) {
			GeoPoint pt = pts.get(i);
			// Null points and points that are not present are left out of the outline.
			if(pt != null && pt.isPresent()) {
				fillOpts.a(LatLngConverter.toLatLng(pt));
			}
		}
		fillOpts.a(GoogleMapController.tintColor(item.getMinZoom()));
		fillOpts.a((float)item.getMaxZoom());
		com.google.android.gms.maps.c mapInstance = gmc.getMap();
		com.google.android.gms.maps.model.i fill = mapInstance.a(fillOpts);
		com.google.android.gms.maps.model.j borderOpts = new com.google.android.gms.maps.model.j().a();
		// Built from fillOpts, so fillOpts must be complete before this line.
		borderOpts.a(fillOpts.b());
		borderOpts.a(item.getMinZoom());
		borderOpts.a(item.getMaxZoom() * 1.4f);
		com.google.android.gms.maps.model.i border = mapInstance.a(borderOpts);
		polygons = new com.google.android.gms.maps.model.i[] {
			fill, border
		};
		gmc.getHost().getLayers().register(this, item);
	}
	@Override
	public final void setSelected(boolean selected) {
		// No selected state...
	}
	@Override
	public final void remove() {
		// Removes the fill and the border together.
		for(com.google.android.gms.maps.model.i polygon: polygons) {
			polygon.a();
		}
	}
	@Override
	public final boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		else if(obj == null) {
			return false;
		}
		else if(!(obj instanceof PolygonOverlay)) {
			return false;
		}
		PolygonOverlay other = (PolygonOverlay) obj;
		// Equal only when both the fill and the border match, in the same order.
		if(!Arrays.equals(polygons, other.polygons)) {
			return false;
		}
		return true;
	}
	@Override
	public final int hashCode() {
		return 31 + Arrays.hashCode(polygons);
	}
}
