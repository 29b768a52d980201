/*
 * Draws a BoundedElement's path as two polylines: a fill line in a tinted colour and a wider
 * border line drawn beneath it. Both are added to the controller's map and registered with the
 * host's layers. The element's getMinZoom value serves as the base colour and its getMaxZoom value
 * as the line width.
 */
package app.transit;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Arrays;
import java.util.List;

public final class PolygonOverlay extends MapOverlay {
	private Polyline[] polygons;
	public PolygonOverlay(BoundedElement item, GoogleMapController gmc) {
		PolylineOptions fillOpts = new PolylineOptions();
		List<GeoPoint> pts = item.getPointSet().getPath();
		for(int i=0, c=pts.size();i<c;i++) {
			GeoPoint pt = pts.get(i);
			// Null points and points whose isPresent is false are skipped, so the line can have
			// fewer vertices than the path.
			if(pt != null && pt.isPresent()) {
				fillOpts.add(LatLngConverter.toLatLng(pt));
			}
		}
		fillOpts.color(GoogleMapController.tintColor(item.getMinZoom()));
		fillOpts.width((float)item.getMaxZoom());
		GoogleMap mapInstance = gmc.getMap();
		Polyline fill = mapInstance.addPolyline(fillOpts);
		// zIndex -1 keeps the border under the fill. At 1.4 times the width it shows on both
		// sides: width 10 gives 14, so 2 px per side.
		PolylineOptions borderOpts = new PolylineOptions().zIndex(-1.0f);
		borderOpts.addAll(fillOpts.getPoints());
		borderOpts.color(item.getMinZoom());
		borderOpts.width(item.getMaxZoom() * 1.4f);
		Polyline border = mapInstance.addPolyline(borderOpts);
		// Stored in the order fill, then border; remove takes both off the map, and equals
		// compares this array element by element.
		polygons = new Polyline[] {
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
		for(Polyline polygon: polygons) {
			polygon.remove();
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
