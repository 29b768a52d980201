/*
 * Overlay element exposing a track plus minimum and maximum zoom levels.
 */
package app.transit;

public interface BoundedElement extends OverlayElement {

    Track getPointSet();

    int getMinZoom();

    int getMaxZoom();

}
