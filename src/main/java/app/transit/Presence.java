/*
 * Lets value types report whether they hold real data, so shared absent instances such as the
 * EMPTY ones can replace null.
 */
package app.transit;

public interface Presence {

    public abstract boolean isPresent();

}
