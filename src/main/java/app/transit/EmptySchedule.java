/*
 * A Schedule whose isPresent is false. It writes nothing to a parcel and is read back as the
 * shared Schedule.EMPTY.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptySchedule extends Schedule {

    public static final Parcelable.Creator<Schedule> CREATOR = new EmptyScheduleCreator();

    public EmptySchedule() {
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }

    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean isPresent() {
        return false;
    }

}
