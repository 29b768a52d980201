/*
 * Parcel creator that rebuilds an UnknownRoute from the Leg fields in the parcel and makes typed
 * arrays of them.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class UnknownRouteCreator implements Parcelable.Creator {
    UnknownRouteCreator() {
        
    }

    public final Object createFromParcel(Parcel aIn) {
        return new UnknownRoute(aIn);
    }

    public final Object[] newArray(int aSize) {
        return new UnknownRoute[aSize];
    }
}
