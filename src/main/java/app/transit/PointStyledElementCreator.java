/*
 * Parcelable creator that rebuilds a PointStyledElement through its Parcel constructor and
 * allocates typed arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class PointStyledElementCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new PointStyledElement[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new PointStyledElement(in);
    }

}
