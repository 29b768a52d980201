/*
 * Parcelable creator that rebuilds a SingleGeometryShape through its Parcel constructor and
 * allocates typed arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class SingleGeometryShapeCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new SingleGeometryShape[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SingleGeometryShape(parcel);
    }

}
