/*
 * A parcelable holder of an OpeningCalendar table and a string annotation array, with
 * Schedule.EMPTY as the shared absent instance. Both getters replace null with an empty array, so
 * callers need no null checks. The Parcel constructor reads the table and then the annotations,
 * the same order that writeToParcel writes them.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public class Schedule implements Parcelable, Presence {

    public static final Schedule EMPTY = new EmptySchedule();

    public static final Parcelable.Creator<Schedule> CREATOR = new ScheduleCreator();

    /**
     * Falls back to the shared OpeningCalendar.EMPTY_ARRAY rather than null.
     */
    public final OpeningCalendar[] getTable() {
        final OpeningCalendar[] t = this.table;
        return t == null ? OpeningCalendar.EMPTY_ARRAY : t;
    }

    public final String[] getAnnotations() {
        final String[] a = this.annotations;
        // Unlike getTable, which returns a shared array, this builds a new empty array on each
        // call when none is stored.
        return a == null ? new String[0] : a;
    }

    public Schedule() {
    }

    public Schedule(Parcel in) {
        this.table = ParcelUtils.readParcelableArray(in, OpeningCalendar.CREATOR, OpeningCalendar.class.getClassLoader());
        this.annotations = in.createStringArray();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(table, flags);
        dest.writeStringArray(annotations);
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    private OpeningCalendar[] table;
    private String[] annotations;

}
