/*
 * Unparceling creator that reads nothing and returns the shared ElementGroup.EMPTY, keeping
 * identity-based equality meaningful across parcels.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyElementGroupCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new EmptyElementGroup[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return ElementGroup.EMPTY;
    }

}
