/*
 * Declares a refresh operation and a clear operation for implementers.
 */
package app.transit;

public interface MapActions {
	void refresh();
	void clear();
}
