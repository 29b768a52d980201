/*
 * Checked exception with a message and an optional cause; the second constructor keeps the
 * underlying failure in the stack trace.
 */
package app.transit;

/**
 * Checked: an HTTP request failed or its response could not be read.
 */
@SuppressWarnings("serial")
public class RequestException extends Exception {
    public RequestException(String detailMessage) {
        super(detailMessage);
    }

    public RequestException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
