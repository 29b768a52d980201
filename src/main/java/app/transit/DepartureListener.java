/*
 * Empty interface; the adapter only stores the instance it receives.
 */
package app.transit;

public interface DepartureListener {
    }
