/*
 * Reads nothing from the parcel and returns the shared Period.EMPTY, which pairs with EmptyPeriod
 * writing nothing. Arrays are typed Period.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyPeriodCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new Period[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return Period.EMPTY;
    }

}
