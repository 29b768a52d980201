/*
 * Writes nothing to a parcel. Its creator hands back the shared OpeningCalendar.EMPTY instead of
 * reading, so an empty calendar comes back from a parcel as that single instance.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Placeholder whose isPresent is false, used as OpeningCalendar.EMPTY.
 */
final class EmptyCalendar extends OpeningCalendar {

    public static final Parcelable.Creator<OpeningCalendar> CREATOR = new EmptyCalendarCreator();

    public EmptyCalendar() {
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
