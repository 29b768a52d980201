/*
 * Setters through which the itinerary, position and selected index reach a detail page.
 */
package app.transit;

public interface TripStateListener {
  void setTrip(Itinerary i);
  void setPosition(int pos);
  void setSelectedIndex(int index);
}
