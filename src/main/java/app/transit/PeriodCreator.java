/*
 * Supplies Period.CREATOR by calling the Parcel constructor and allocating typed Period arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class PeriodCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new Period[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new Period(source);
    }

}
