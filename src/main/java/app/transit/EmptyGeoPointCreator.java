/*
 * Reads nothing from the parcel and returns the shared GeoPoint.EMPTY instance, since
 * EmptyGeoPoint writes no data.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyGeoPointCreator implements Parcelable.Creator<GeoPoint> {

    @Override
    public final GeoPoint[] newArray(int size) {
        return new GeoPoint[size];
    }

    @Override
    public final GeoPoint createFromParcel(Parcel in) {
        return (GeoPoint.EMPTY);
    }
}
