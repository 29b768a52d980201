/*
 * Supplies Schedule.CREATOR by calling the Parcel constructor and allocating typed Schedule
 * arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class ScheduleCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        return new Schedule(source);
    }

    public final Object[] newArray(int size) {
        return new Schedule[size];
    }

}
