/*
 * Ignores the parcel contents and returns the shared OpeningCalendar.EMPTY, matching
 * EmptyCalendar's empty writeToParcel. Arrays are typed OpeningCalendar.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyCalendarCreator implements Parcelable.Creator {

    public final Object[] newArray(int size) {
        return new OpeningCalendar[size];
    }

    public final Object createFromParcel(Parcel source) {
        return OpeningCalendar.EMPTY;
    }

}
