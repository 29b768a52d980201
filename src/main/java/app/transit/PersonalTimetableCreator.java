/*
 * Registered as PersonalTimetable.CREATOR. newArray gives an array of nulls of the requested
 * length for the framework to fill.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PersonalTimetable instances from a parcel through its parcel constructor.
 */
final class PersonalTimetableCreator implements Parcelable.Creator<PersonalTimetable> {
    @Override
    public final PersonalTimetable[] newArray(int size) {
        return new PersonalTimetable[size];
    }

    @Override
    public final PersonalTimetable createFromParcel(Parcel in) {
        return new PersonalTimetable(in);
    }
}
