/*
 * Overlay element that can return an associated Trip model.
 */
package app.transit;

public interface ModelHolder extends OverlayElement {

    Trip getModel();

}
