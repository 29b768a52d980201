/*
 * Declared checked, so every caller of a lookup that throws it must handle it. The second
 * constructor keeps the original cause.
 */
package app.transit;

/**
 * Checked: a configuration value is missing or has the wrong type.
 */
@SuppressWarnings("serial")
public class LookupException extends Exception {
    public LookupException(String detailMessage) {
        super(detailMessage);
    }

    public LookupException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
