package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds an ElementGroup through its Parcel constructor and allocates
 * typed arrays.
 */
final class ElementGroupCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new ElementGroup[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new ElementGroup(in);
    }

}
