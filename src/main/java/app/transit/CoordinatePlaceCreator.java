/*
 * Parcelable creator for CoordinatePlace: createFromParcel rebuilds one object from a parcel, and
 * newArray allocates the typed array the framework fills.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class CoordinatePlaceCreator implements Parcelable.Creator<CoordinatePlace> {
    @Override
    public final CoordinatePlace[] newArray(int size) {
        // An array of nulls of the requested length; the framework fills it.
        return new CoordinatePlace[size];
    }

    @Override
    public final CoordinatePlace createFromParcel(Parcel in) {
        // Reads through AbstractPoint's parcel constructor; CoordinatePlace writes nothing extra.
        return new CoordinatePlace(in);
    }
}
