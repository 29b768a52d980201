package app.transit;

/**
 * Styled element anchored at a AbstractPoint that also supplies text.
 */
public interface TextStyledElement extends StyledElement, TextElement {

    AbstractPoint getPoint();

}
