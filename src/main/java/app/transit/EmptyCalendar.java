package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Placeholder whose isPresent is false, used as Calendar2.EMPTY.
 */
final class EmptyCalendar extends Calendar2 {

    public static final Parcelable.Creator<Calendar2> CREATOR = new EmptyCalendarCreator();

    public EmptyCalendar() {
    }

    /**
     * Writes nothing, so its creator must read nothing back.
     */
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
