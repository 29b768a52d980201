/*
 * Receives the time value that PeriodicTask computed for each scheduled run.
 */
package app.transit;

public interface TimeCallback {
  void onTime(long time);
}
