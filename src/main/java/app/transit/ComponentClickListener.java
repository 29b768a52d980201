/*
 * Callback that ComponentRowHolder invokes with the trip leg whose row header was tapped.
 */
package app.transit;

public interface ComponentClickListener {
  void onComponentClick(TripLeg leg);
}
