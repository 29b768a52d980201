/*
 * Parcel creator that rebuilds PublicTransitRoute instances, Leg fields included, from a parcel
 * and makes typed arrays of them.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class PublicTransitRouteCreator implements Parcelable.Creator {
    PublicTransitRouteCreator() {
        
    }

    public final Object createFromParcel(Parcel aIn) {
        return new PublicTransitRoute(aIn);
    }

    public final Object[] newArray(int aSize) {
        return new PublicTransitRoute[aSize];
    }
}
