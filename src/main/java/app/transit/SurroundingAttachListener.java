/*
 * Callback through which notifyListeners reports the controller and its current, possibly null,
 * map controller.
 */
package app.transit;

public interface SurroundingAttachListener
{
    void onAttached(SurroundingController handler, MapController controller);
}
