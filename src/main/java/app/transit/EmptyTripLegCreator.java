/*
 * Creator that returns the shared TripLeg.EMPTY without reading any field from the parcel, so the
 * placeholder stays a single instance.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyTripLegCreator implements Parcelable.Creator {
    EmptyTripLegCreator() {
        
    }

    public final Object createFromParcel(Parcel source) {
        return TripLeg.EMPTY;
    }

    public final Object[] newArray(int size) {
        return new TripLeg[size];
    }
}
