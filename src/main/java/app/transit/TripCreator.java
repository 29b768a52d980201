/*
 * Parcel creator that rebuilds a Trip with its default ticket, legs and tickets, and makes typed
 * Trip arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TripCreator implements Parcelable.Creator {
    TripCreator() {
        
    }

    public final Object createFromParcel(Parcel source) {
        return new Trip(source);
    }

    public final Object[] newArray(int size) {
        return new Trip[size];
    }
}
