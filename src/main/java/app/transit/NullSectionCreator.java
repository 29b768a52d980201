/*
 * Reads nothing from the parcel and returns ScheduledStop.EMPTY, since NullSection writes no data;
 * newArray makes NullSection arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class NullSectionCreator implements Parcelable.Creator {
    @Override
    public final NullSection[] newArray(int size) {
        return new NullSection[size];
    }

    @Override
    public final ScheduledStop createFromParcel(Parcel in) {
        return ScheduledStop.EMPTY;
    }
}
