package app.transit;

/**
 * Coordinate source for GeoBounds.fromPoints and its two-point constructor.
 */
public interface GeoPoint2 {
  double getLatitude();

  double getLongitude();
}
