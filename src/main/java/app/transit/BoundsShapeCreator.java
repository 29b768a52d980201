/*
 * Parcelable creator that rebuilds a BoundsShape through its Parcel constructor and allocates
 * typed BoundsShape arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class BoundsShapeCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new BoundsShape[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BoundsShape(parcel);
    }

}
