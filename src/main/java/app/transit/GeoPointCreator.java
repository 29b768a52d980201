/*
 * Rebuilds GeoPoint objects by reading two doubles through the Parcel constructor, and makes
 * GeoPoint arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class GeoPointCreator implements Parcelable.Creator<GeoPoint> {
    @Override
    public final GeoPoint[] newArray(int size) {
        return new GeoPoint[size];
    }

    @Override
    public final GeoPoint createFromParcel(Parcel in) {
        return new GeoPoint(in);
    }
}
