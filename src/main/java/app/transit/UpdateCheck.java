/*
 * Background check whose boolean result UpdateTask reports to the listener.
 */
package app.transit;

public interface UpdateCheck {
    boolean performCheck ();
}
