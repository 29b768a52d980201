package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads through OpeningCalendar's parcel constructor and builds correctly typed arrays.
 */
final class CalendarCreator implements Parcelable.Creator {

    public final Object[] newArray(int size) {
        return new OpeningCalendar[size];
    }

    public final Object createFromParcel(Parcel source) {
        return new OpeningCalendar(source);
    }

}
