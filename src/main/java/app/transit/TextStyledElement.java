package app.transit;

/**
 * Styled element anchored at a Place3 that also supplies text.
 */
public interface TextStyledElement extends StyledElement, TextElement {

    Place3 getPoint();

}
