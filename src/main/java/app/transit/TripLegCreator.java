/*
 * Parcel creator that rebuilds a TripLeg, flags and report sections included, and makes typed
 * TripLeg arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TripLegCreator implements Parcelable.Creator {
    TripLegCreator() {
        
    }

    public final Object createFromParcel(Parcel source) {
        return new TripLeg(source);
    }

    public final Object[] newArray(int size) {
        return new TripLeg[size];
    }
}
