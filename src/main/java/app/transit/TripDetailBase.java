/*
 * Base for trip detail pages. It stores the itinerary, position and selected index delivered
 * through TripStateListener, so subclasses can read them in onAttached. The itinerary starts as
 * Itinerary.EMPTY, and getTrip returns that until setTrip is called.
 */
package app.transit;

public abstract class TripDetailBase extends AbstractKmAction implements TripStateListener {
  private Itinerary trip;
  private int position;
  private int selectedIndex;

  public TripDetailBase() {
    trip = Itinerary.EMPTY;
  }

  @Override
  public final void setSelectedIndex(int index) {
    selectedIndex = index;
  }

  @Override
  public final void setTrip(Itinerary value) {
    trip = value;
  }

  @Override
  public final void setPosition(int pos) {
    position = pos;
  }

  protected final Itinerary getTrip() {
    return trip;
  }

  protected final int getSelectedIndex() {
    return selectedIndex;
  }

  protected final int getPosition() {
    return position;
  }
}
