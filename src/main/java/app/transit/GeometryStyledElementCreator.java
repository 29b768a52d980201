/*
 * Parcelable creator that rebuilds a GeometryStyledElement through its Parcel constructor and
 * allocates typed arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class GeometryStyledElementCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new GeometryStyledElement[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new GeometryStyledElement(in);
    }

}
