/*
 * A checked exception whose four constructors pass message and cause straight to Exception, so
 * callers must catch or declare it.
 */
package app.transit;

/**
 * Checked: adjustments or a resource could not be loaded.
 */
@SuppressWarnings("serial")
public class AdjustmentLoadException extends Exception {
    public AdjustmentLoadException() {
        super();
    }

    public AdjustmentLoadException(String detailMessage) {
        super(detailMessage);
    }

    public AdjustmentLoadException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public AdjustmentLoadException(Throwable cause) {
        super(cause);
    }
}
