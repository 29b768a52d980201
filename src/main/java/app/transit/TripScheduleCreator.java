/*
 * Parcel creator that rebuilds a TripSchedule through its parcel constructor and allocates typed
 * arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TripScheduleCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new TripSchedule[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new TripSchedule(in);
    }
}
