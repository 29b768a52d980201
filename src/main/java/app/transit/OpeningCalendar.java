/*
 * Parcelable calendar of int day values and Period parts. EMPTY is a shared EmptyCalendar
 * placeholder. Reads never give null, because getDays and getParts put empty arrays in place of a
 * missing field. Both fields stay null after the no-argument constructor. The parcel constructor
 * restores them in write order, reading the typed Period array through ParcelUtils.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds an array of day values and an array of periods. Either may be null inside; the getters
 * hide that.
 */
public class OpeningCalendar implements Parcelable, Presence {

    /**
     * Shared zero-length array for callers that need an empty result without allocating one.
     */
    public static final OpeningCalendar[] EMPTY_ARRAY = new OpeningCalendar[0];

    public static final OpeningCalendar EMPTY = new EmptyCalendar();

    public static final Parcelable.Creator<OpeningCalendar> CREATOR = new CalendarCreator();

    /**
     * Returns a fresh empty array when unset, never null. Otherwise the caller gets the stored
     * array itself.
     */
    public final int[] getDays() {
        final int[] d = days;
        return d == null ? new int[0] : d;
    }

    /**
     * Falls back to the shared Period.EMPTY_ARRAY, so callers never see null.
     */
    public final Period[] getParts() {
        final Period[] p = this.parts;
        return p == null ? Period.EMPTY_ARRAY : p;
    }

    public OpeningCalendar() {
    }

    /**
     * Must read in the same order writeToParcel writes: days first, then parts.
     */
    public OpeningCalendar(Parcel in) {
        this.days = in.createIntArray();
        this.parts = ParcelUtils.readParcelableArray(in, Period.CREATOR, Period.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeIntArray accepts null, and createIntArray reads it back as null, which getDays then
        // replaces.
        dest.writeIntArray(days);
        dest.writeParcelableArray(parts, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isPresent() {
        // Every real calendar counts as present, even one with no days and no parts.
        return true;
    }

    private int[] days;
    private Period[] parts;

}
