package app.transit;

/**
 * Thrown when the specified tab does not exist
 */
public final class UnknownTabException extends NavigationException {

}
