/*
 * A latitude and longitude pair that can travel in a Parcel and compares coordinates at a
 * precision of four decimal places. The static EMPTY instance and orEmpty stand in for a missing
 * point and report isPresent as false.
 */
package app.transit;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class GeoPoint implements Parcelable, Presence, CoordinateSource {

    private double lon;
    private double lat;

    @Override
    public final double getLatitude() {
        return this.lat;
    }

    @Override
    public final double getLongitude() {
        return this.lon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return GeoPoint.class.getSimpleName() +
                "{" +
                "lat=" + this.lat +
                " lon=" + this.lon +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude is written first, then longitude; the Parcel constructor reads them in this
        // order, so the two must change together.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    public GeoPoint(Parcel parcel) {
        this.lat = parcel.readDouble();
        this.lon = parcel.readDouble();
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new GeoPointCreator();
    public static final GeoPoint EMPTY = new EmptyGeoPoint();

    public static GeoPoint orEmpty(GeoPoint value) {
        if (value == null) {
            return EMPTY;
        }
        return value;
    }

    /**
     * Takes longitude before latitude, the reverse of the parcel order.
     */
    public GeoPoint(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    /**
     * A null location leaves both coordinates at 0.0.
     */
    public GeoPoint(Location location) {
        if (location != null) {
            this.lon = location.getLongitude();
            this.lat = location.getLatitude();
        }
    }

    public GeoPoint() {
        this(0.0, 0.0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final GeoPoint rhs = (GeoPoint) obj;

        // Coordinates are compared truncated to four decimal places.
        if ((int) (this.lat * 10000) != (int) (rhs.lat * 10000)) return false;
        // The cast truncates toward zero, so longitudes 13.73829 and 13.73821 both become 137382
        // and match.
        return (int) (this.lon * 10000) == (int) (rhs.lon * 10000);
    }

    @Override
    public int hashCode() {
        // Uses the same truncated values as equals, so points that compare equal also get equal
        // hashes.
        int result = 31 + (int) (this.lat * 10000);
        result = result * 31 + (int) (this.lon * 10000);
        return result;
    }

    @Override
    public boolean isPresent() {
        return true;
    }
}
