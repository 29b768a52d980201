/*
 * Parcel creator that ignores the parcel contents and returns the shared Trip.EMPTY, matching
 * EmptyTrip writing nothing.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyTripCreator implements Parcelable.Creator {
    EmptyTripCreator() {
        
    }

    public final Object createFromParcel(Parcel source) {
        return Trip.EMPTY;
    }

    public final Object[] newArray(int size) {
        return new Trip[size];
    }
}
