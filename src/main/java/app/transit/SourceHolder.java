/*
 * Overlay element that exposes a TransitPoint as its source.
 */
package app.transit;

public interface SourceHolder extends OverlayElement {

    TransitPoint getSource();

}
