/*
 * Checked base exception for navigation failures, with or without a message.
 */
package app.transit;

public class NavigationException extends Exception {

    public NavigationException() {
        super();
    }

    public NavigationException(String detailMessage) {
        super(detailMessage);
    }
}
