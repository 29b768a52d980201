/*
 * Receives an int mode; TripSelectionFragment compares it with zero to choose its page.
 */
package app.transit;

public interface ModeListener {
  void setMode(int mode);
}
