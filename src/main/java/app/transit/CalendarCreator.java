package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads through Calendar2's parcel constructor and builds correctly typed arrays.
 */
final class CalendarCreator implements Parcelable.Creator {

    public final Object[] newArray(int size) {
        return new Calendar2[size];
    }

    public final Object createFromParcel(Parcel source) {
        return new Calendar2(source);
    }

}
