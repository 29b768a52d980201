/*
 * Request-and-result itinerary fixed to domain 1, whose result is an array of TripSchedule. Reads
 * never give null: getSchedules falls back to TripSchedule.EMPTY_ARRAY, and getSchedule falls back
 * to TripSchedule.EMPTY for an index out of range, so getEntries is just empty when there is no
 * result. Options are fixed empty, and setOptions ignores its argument. The parcel form is the
 * EditableItinerary fields followed by the schedules array.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A public transport timetable request and its result: the EditableItinerary fields plus the
 * schedules found. The field names are the JSON keys.
 */
public class PersonalTimetable extends EditableItinerary {

    public PersonalTimetable() {
    }

    // - schedules -----------------------------------------------------------------------------------------------------

    /**
     * Public transport is domain 1.
     */
    @Override
    public final int getDomain() {
        return 1;
    }

    @Override
    public final void clearVerifiedPoints() {
        super.clearVerifiedPoints();
        // The schedules are dropped with the candidates, so a request carries no old result.
        this.schedules = null;
    }

    /**
     * The schedules, never null.
     */
    public final TripSchedule[] getSchedules() {
        return this.schedules != null ? this.schedules : TripSchedule.EMPTY_ARRAY;
    }

    /**
     * The trips of the first schedule.
     */
    @Override
    public final List<Trip> getEntries() {
        // Example: with schedules null, getSchedules gives an empty array, index 0 fails the
        // length check, and the trips of TripSchedule.EMPTY are returned.
        return getSchedule(0).getTrips();
    }

    @Override
    public final TripSchedule getSchedule(int index) {
        TripSchedule[] schedules = getSchedules();
        // A negative index, or one at or past the length, gives the empty schedule instead of
        // throwing.
        return index >= 0 && index < schedules.length ? schedules[index] : TripSchedule.EMPTY;
    }

    /**
     * A personal timetable holds one result, so it is its own sub-itinerary.
     */
    @Override
    public final Itinerary getSubItinerary(int index) {
        // The index is ignored; every index returns this same object.
        return this;
    }

    /**
     * Public transport only: there are no provider options.
     */
    @Override
    public final ProviderDomainList getOptions() {
        return ProviderDomainList.EMPTY;
    }

    /**
     * Ignores the options passed, so getOptions stays empty.
     */
    @Override
    public final void setOptions(ProviderDomainList options) {
    }

    // - Parcelable ----------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<PersonalTimetable> CREATOR = new PersonalTimetableCreator();

    public PersonalTimetable(Parcel source) {
        // The parent's fields come first, the same order writeToParcel uses.
        super(source);

        // readParcelableArray returns a Parcelable[], which cannot be cast to TripSchedule[], so
        // its elements are copied into a typed array.
        Parcelable[] schedules = source.readParcelableArray(TripSchedule.class.getClassLoader());
        // A null array, written for null schedules, reads back as null and leaves the field null.
        if (schedules != null) {
            TripSchedule[] copy = new TripSchedule[schedules.length];
            System.arraycopy(schedules, 0, copy, 0, schedules.length);
            this.schedules = copy;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after the parent's fields; a null field is written as a null array.
        dest.writeParcelableArray(schedules, flags);
    }

    // - attributes ----------------------------------------------------------------------------------------------------

    private TripSchedule[] schedules;
}
