/*
 * Parcelable creator that rebuilds a BoundsElement through its Parcel constructor and allocates
 * typed BoundsElement arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class BoundsElementCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new BoundsElement[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new BoundsElement(in);
    }

}
