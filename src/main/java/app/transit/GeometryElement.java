/*
 * Overlay element that exposes a single geographic point as its geometry.
 */
package app.transit;

public interface GeometryElement extends OverlayElement {

    GeoPoint getGeometry();

}
