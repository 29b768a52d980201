/*
 * Adapts a MarkerDrawer to the Google Maps marker API: build asks the drawer for a drawable and
 * wraps that drawable's bitmap as a BitmapDescriptor.
 */
package app.transit;

import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Turns the marker drawn by a MarkerDrawer into a map marker image.
 */
public final class MapRenderer {

    private final MarkerDrawer drawer;

    public MapRenderer(MarkerDrawer drawer) {
        this.drawer = drawer;
    }

    public final MarkerDrawer getDrawer() {
        return drawer;
    }

    /**
     * The drawer always draws into a bitmap, which the map image wraps.
     */
    public final BitmapDescriptor build() {
        return BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawer.build()).getBitmap());
    }

}
