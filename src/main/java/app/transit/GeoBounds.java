/*
 * An immutable latitude/longitude box. It can be built from points, from two corner points, from
 * explicit limits, or from a Parcel through CREATOR. Both fromPoints overloads feed an iterator
 * into fromIterator, which widens running minimums and maximums point by point. contains tests
 * strict interiority, and extend returns a new box that also covers the given limits.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.Iterator;

public class GeoBounds implements Parcelable {
  public static final Parcelable.Creator<GeoBounds> CREATOR = new GeoBoundsCreator();
  public final double minLat;
  public final double minLon;
  public final double maxLat;
  public final double maxLon;

  public static GeoBounds fromPoints(CoordinateSource... points) { return fromIterator(new ArrayIterator(points)); }

  public static GeoBounds fromPoints(Collection<? extends CoordinateSource> points) { return fromIterator(points.iterator()); }

  /**
   * Computes the minimal bounds from a set of points.
   * @param points the points
   * @return the minimal bounds enclosing all points, or null if there are no points
   */
  private static GeoBounds fromIterator(Iterator<? extends CoordinateSource> points) {
    int num = 0;
    // Minimums start at the largest double and maximums at its negation, so the first point
    // replaces all four. Double.MIN_VALUE would not work here, because it is the smallest positive
    // double.
    double minLat = Double.MAX_VALUE;
    double minLon = Double.MAX_VALUE;
    double maxLat = -Double.MAX_VALUE;
    double maxLon = -Double.MAX_VALUE;

    while (points.hasNext()) {
      CoordinateSource pathPoint = points.next();
      minLat = Math.min(pathPoint.getLatitude(), minLat);
      minLon = Math.min(pathPoint.getLongitude(), minLon);
      maxLat = Math.max(pathPoint.getLatitude(), maxLat);
      maxLon = Math.max(pathPoint.getLongitude(), maxLon);
      num++;
    }
    // num counts the points seen. With no points, the method returns null instead of a box with
    // inverted limits.
    if (num > 0) {
      return new GeoBounds(minLat, minLon, maxLat, maxLon);
    }
    return null;
  }

  /**
   * Takes the minimum latitude and maximum longitude from two, and the maximum latitude and
   * minimum longitude from one. The corners are not reordered or checked.
   */
  public GeoBounds(CoordinateSource one, CoordinateSource two) {
    this(two.getLatitude(), one.getLongitude(), one.getLatitude(), two.getLongitude());
  }

  public GeoBounds(double minLat, double minLon, double maxLat, double maxLon) {
    this.minLat = minLat;
    this.minLon = minLon;
    this.maxLat = maxLat;
    this.maxLon = maxLon;
  }

  /**
   * The test is strict, so points on an edge are outside. For example, with latitudes 0 to 10, lat
   * 0 gives false.
   */
  public final boolean contains(double lat, double lon) {
    return lat > minLat && lat < maxLat && lon > minLon && lon < maxLon;
  }

  /**
   * Returns the union of this box and the given limits, leaving this box unchanged.
   */
  public final GeoBounds extend(double minLat, double minLon, double maxLat, double maxLon) {
    return new GeoBounds(Math.min(this.minLat, minLat), Math.min(this.minLon, minLon), Math.max(this.maxLat, maxLat), Math.max(this.maxLon, maxLon));
  }

  public int describeContents() { return 0; }

  /**
   * Writes minLat, minLon, maxLat, maxLon; the Parcel constructor reads them back in this same
   * order.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeDouble(minLat);
    parcel.writeDouble(minLon);
    parcel.writeDouble(maxLat);
    parcel.writeDouble(maxLon);
  }

  protected GeoBounds(Parcel parcel) {
    minLat = parcel.readDouble();
    minLon = parcel.readDouble();
    maxLat = parcel.readDouble();
    maxLon = parcel.readDouble();
  }

  public String toString() { return getClass().getName() + "{" + "minLat=" + minLat + " minLon=" + minLon + " maxLat=" + maxLat + " maxLon=" + maxLon + "}"; }
}
