/*
 * A point's latitude and longitude, readable without knowing its concrete type.
 */
package app.transit;

/**
 * Coordinate source for GeoBounds.fromPoints and its two-point constructor.
 */
public interface CoordinateSource {
  double getLatitude();

  double getLongitude();
}
