/*
 * Geometry element with anchor coordinates that can render itself onto a MarkerDrawer.
 */
package app.transit;

public interface StyledElement extends GeometryElement {

    float getAnchorY();

    float getAnchorX();

    void render(MarkerDrawer drawer);

}
