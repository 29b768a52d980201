package app.transit;

/**
 * Thrown when a fragment was found but is invalid for some reason (e.g. it is no tab fragment)
 */
public final class InvalidFragmentException extends NavigationException {

    /**
     * Because this is a NavigationException, openUri and openTabSafely catch it too.
     */
    public InvalidFragmentException() {
        super();
    }

    public InvalidFragmentException(String detailMessage) {
        super(detailMessage);
    }
}
