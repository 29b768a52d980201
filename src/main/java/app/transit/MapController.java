/*
 * Links one map view to at most one SurroundingController host and keeps a focus point and zoom
 * that survive a Bundle round trip. Subclasses supply camera moves, overlays and satellite mode
 * through the abstract methods, and the concrete methods route into them: animateTo calls
 * moveCamera, zoomToBounds calls zoomAt or animateTo, and applySavedFocus calls animateFocus. Call
 * attach before any host-dependent method, and detach with the same host before attaching again.
 * While detached, refreshHost and centerOn do nothing and getDrawerHeight returns 0, but
 * selectOverlayItem throws.
 */
package app.transit;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.BottomDrawerLayout;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * Controls a map; it is attached to a {@link SurroundingController}.
 */
public abstract class MapController {
    static {
        MapController.class.getSimpleName();
    }

    /**
     * Prefixing the keys with the full class name keeps them apart from other entries written into
     * the same Bundle.
     */
    private static final String focusPosKey = MapController.class.getName() + ".focusPos";
    private static final String focusZoomKey = MapController.class.getName() + ".focusZoom";

    private final Context context;
    private SurroundingController host;
    private Location lastLocation;
    /**
     * Only restoreState sets this, and only when a saved point was found; the shown code never
     * clears it.
     */
    private boolean hasSavedFocus = false;
    private boolean panelOpen = false;
    private GeoPoint focusPoint;
    private float focusZoom;

    /**
     * A null context is rejected at once, because zoomToBounds reads resources from it later.
     */
    public MapController(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        this.context = context;
    }

    /**
     * A second attach without an earlier detach throws IllegalStateException, so the controller
     * never serves two hosts. The method is not final, so subclasses can add work here.
     */
    public void attach(SurroundingController host) {
        if (this.host != null) {
            throw new IllegalStateException();
        }
        this.host = host;
    }

    /**
     * The argument is compared by identity with the attached host, so passing a different instance
     * throws. Calling detach(null) while detached matches and leaves the controller detached.
     */
    public final void detach(SurroundingController host) {
        if (host != this.host) {
            throw new IllegalArgumentException();
        }
        this.host = null;
    }

    public final boolean isAttached() {
        return host != null;
    }

    public final Context getContext() {
        return context;
    }

    public final SurroundingController getHost() {
        return host;
    }

    public Location getLocation() {
        return lastLocation;
    }

    public final void refreshHost() {
        if (host != null) {
            host.notifyListeners();
        }
    }

    public final void centerOn(GeoPoint point) {
        if (host != null) {
            host.centerOn(point);
        }
    }

    /**
     * Returns 0 while detached; otherwise it reports the height of the host's bottom drawer.
     */
    public final int getDrawerHeight() {
        if (host == null) {
            return 0;
        }
        BottomDrawerLayout drawer = host.getDrawer();
        return drawer.getDrawerHeight();
    }

    /**
     * Animates only after restoreState found a stored point, and it reuses that point and zoom.
     * The return value tells whether anything moved.
     */
    public final boolean applySavedFocus() {
        if (this.hasSavedFocus) {
            animateFocus(focusPoint, focusZoom);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The point is split into latitude and longitude for moveCamera, and curve is passed on as its
     * last argument.
     */
    public final void animateTo(GeoPoint point, float zoom, int curve) {
        moveCamera(point.getLatitude(), point.getLongitude(), zoom, curve);
    }

    /**
     * For a range shape the level is raised to at least the margin dimension, truncated to whole
     * pixels: a level of 20 with a margin of 48 gives 48, and a level of 60 stays 60. A non-range
     * shape animates to its single point at its own scale.
     */
    public final void zoomToBounds(Shape range, int curve) {
        if (range.isRange()) {
            int margin = (int) context.getResources().getDimension(R.dimen.maps_span_margin);
            int level = Math.max(range.getLevel(), margin);
            zoomAt(range.getBox(), level, curve);
        } else {
            animateTo(range.getPoint(), range.getScale(), curve);
        }
    }

    /**
     * Runs each time the panel opens or closes, and does nothing while no focus point is set. It
     * always passes -1 as zoom and 52 as curve.
     */
    private void recenterOnFocus() {
        if (focusPoint != null) {
            animateTo(focusPoint, -1.0F, 52);
        }
    }

    /**
     * The element must be non-null and the controller attached, or it throws. It returns false
     * when no host layer holds the element. Only a StyledElement moves the camera to its geometry,
     * and the host's selectItem decides the final result.
     */
    public final boolean selectOverlayItem(OverlayElement what) {
        if (what == null) {
            throw new IllegalArgumentException();
        }
        if (host == null) {
            throw new IllegalStateException("Controller is not attached");
        }
        final MapOverlay layer = host.getLayers().findLayer(what);
        if (layer == null) {
            return false;
        } else {
            if (what instanceof StyledElement) {
                animateTo(((StyledElement) what).getGeometry(), -1.0F, 5);
            }
            return host.selectItem(layer, what);
        }
    }

    /**
     * Recenters before the flag flips, so panelOpen still holds the old value during the animation
     * call.
     */
    public void onPanelOpened(int duration) {
        recenterOnFocus();
        panelOpen = true;
    }

    public void onPanelClosed(boolean focusChanged) {
        recenterOnFocus();
        panelOpen = false;
    }

    public final boolean isPanelOpen() {
        return panelOpen;
    }

    /**
     * Changes only the point; the zoom stored by setFocus or restoreState is kept.
     */
    public final void setFocusPoint(GeoPoint point) {
        focusPoint = point;
    }

    public final void setFocus(GeoPoint point, float zoom) {
        focusPoint = point;
        focusZoom = zoom;
    }

    /**
     * True only when attached and the host's settings carry LOCATION_AVAILABLE.
     */
    public final boolean hasOverlayFlag() {
        return host != null && host.getSettings().hasFlag(SurroundingSettings.LOCATION_AVAILABLE);
    }

    /**
     * The point is written even when it is null, and the zoom is always written.
     */
    public final void saveState(Bundle out) {
        out.putParcelable(focusPosKey, focusPoint);
        out.putFloat(focusZoomKey, focusZoom);
    }

    /**
     * The zoom is read only when a point was stored, so a Bundle without a point leaves both focus
     * fields and hasSavedFocus unchanged.
     */
    public final void restoreState(Bundle inState) {
        final GeoPoint pos = inState.getParcelable(focusPosKey);
        if (pos != null) {
            this.focusPoint = pos;
            this.focusZoom = inState.getFloat(focusZoomKey);
            this.hasSavedFocus = true;
        }
    }

    /**
     * The base version returns the camera unchanged; subclasses can override it to change zoom,
     * detail level or bounds.
     */
    public MapCamera adjustCamera(MapCamera current) {
        return current;
    }

    public abstract void setSatelliteView(boolean satelliteView);

    public abstract void moveCamera(double e4, double n4, float z, int orientation);

    protected abstract void animateFocus(GeoPoint where, float z);

    public abstract boolean containsVisibleRegion(GeoBounds where);

    public abstract void zoomAt(GeoBounds box, int level, int curve);

    /**
     * Returns an overlay object for the given element.
     * @param item The element for which an overlay object should be created.
     * @return The created overlay object.
     */
    public abstract MapOverlay createOverlay(BoundedElement item);

    public abstract MapOverlay createItemOverlay(StyledElement item);

    public abstract boolean isSatelliteView();
}
