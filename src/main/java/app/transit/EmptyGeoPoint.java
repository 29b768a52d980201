/*
 * A GeoPoint that reports itself as not present and backs GeoPoint.EMPTY; it writes nothing to a
 * parcel, its creator hands back the shared instance, and it equals only itself.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyGeoPoint extends GeoPoint {

    /**
     * The implicit super() call runs GeoPoint(), so the inherited coordinates are 0.0, 0.0.
     */
    public EmptyGeoPoint() {
    }

    @Override
    public final String toString() {
        return EmptyGeoPoint.class.getSimpleName() + "{}";
    }

    @Override
    public final boolean isPresent() {
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new EmptyGeoPointCreator();

    @Override
    public final boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public final int hashCode() {
        return 0;
    }
}
