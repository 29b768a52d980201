/*
 * Overlay element that supplies a title and a subtitle string.
 */
package app.transit;

public interface TextElement extends OverlayElement {

    String getTitle();

    String getSubtitle();

}
