/*
 * Parcel creator that rebuilds an Unbound through its parcel constructor and allocates typed
 * arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class UnboundCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new Unbound[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new Unbound(in);
    }
}
