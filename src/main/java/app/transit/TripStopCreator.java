/*
 * Parcel creator that rebuilds a TripStop with its area and expected time and makes typed TripStop
 * arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TripStopCreator implements Parcelable.Creator {
    TripStopCreator() {
        
    }

    public final Object createFromParcel(Parcel src) {
        return new TripStop(src);
    }

    public final Object[] newArray(int size) {
        return new TripStop[size];
    }
}
