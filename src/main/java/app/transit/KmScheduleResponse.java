/*
 * Holds a set of trip schedules plus optional user adjustments for an editable itinerary. The
 * schedules' overviews are exposed as list entries through a ScheduleList view that reads the
 * current array on each call. Missing schedules or adjustments read back as
 * TripSchedule.EMPTY_ARRAY, TripSchedule.EMPTY and ProviderDomainList.EMPTY rather than null.
 * clearVerifiedPoints drops the schedules and reset drops the adjustments, each after the
 * superclass's own step. The parcel holds the superclass's data, then a response id, the schedule
 * array and the adjustments.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class KmScheduleResponse extends EditableItinerary {

    static {
        KmScheduleResponse.class.getSimpleName();
    }


    public KmScheduleResponse() {
        // The view is not parcelled, so the parcel constructor must create it again as well.
        this.scheduleList = new ScheduleList(this);
    }



    // - schedules -----------------------------------------------------------------------------------------------------

    @Override
    public final int getDomain() {
        return 0;
    }

    @Override
    public final void clearVerifiedPoints() {
        super.clearVerifiedPoints();
        // After this, getKmSchedules returns an empty array, so getEntries shrinks to size 0.
        this.kmSchedules = null;
    }

    @Override
    public final void reset() {
        super.reset();
        // After this, getOptions returns ProviderDomainList.EMPTY.
        this.kmAdjustments = null;
    }


    /**
     * The overviews of the km schedules as a read-only list view.
     */
    @Override
    public final List<Trip> getEntries() {
        return this.scheduleList;
    }

    /**
     * The km schedules, never null.
     */
    public final TripSchedule[] getKmSchedules() {
        return this.kmSchedules != null ? this.kmSchedules : TripSchedule.EMPTY_ARRAY;
    }

    /**
     * An itinerary for the schedule at the given index.
     */
    @Override
    public final Itinerary getSubItinerary(int index) {
        // Each call builds a fresh ScheduledItinerary whose parent is this response.
        ScheduledItinerary copy = new ScheduledItinerary(this, index);
        copy.setParent(this);
        return copy;
    }

    @Override
    public final int getWeight() {
        // With exactly one schedule the weight comes from that schedule's sub-itinerary; with zero
        // or several schedules it comes from the superclass.
        return getKmSchedules().length == 1 ? getSubItinerary(0).getWeight() : super.getWeight();
    }

    @Override
    public final TripSchedule getSchedule(int index) {
        TripSchedule[] schedules = getKmSchedules();
        // Example: with two schedules, index 2 or -1 gives TripSchedule.EMPTY instead of an
        // exception.
        return index >= 0 && index < schedules.length ? schedules[index]
                : TripSchedule.EMPTY;
    }

    // user-modifiable adjustments
    @Override
    public final ProviderDomainList getOptions() {
        return kmAdjustments != null ? kmAdjustments : ProviderDomainList.EMPTY;
    }

    @Override
    public final void setOptions(ProviderDomainList value) {
        this.kmAdjustments = value;
    }

    @Override
    public final void copyFrom(Itinerary source) {
        super.copyFrom(source);

        ProviderDomainList adjustments = source.getOptions();
        // The source's list is stored as returned, so both itineraries then refer to the same list
        // object. A KmScheduleResponse source without adjustments hands over
        // ProviderDomainList.EMPTY.
        this.kmAdjustments = adjustments;
    }


    // - Parcelable ----------------------------------------------------------------------------------------------------

    /**
     * {@link Creator} object to create {@link KmScheduleResponse} from {@link Parcel}
     */
    public static final Parcelable.Creator<KmScheduleResponse> CREATOR = new KmScheduleResponseCreator();

    public KmScheduleResponse(Parcel source) {
        super(source);

        this.scheduleList = new ScheduleList(this);

        this.responseId = source.readInt();

        Parcelable[] kmSchedules = source.readParcelableArray(TripSchedule.class.getClassLoader());
        if (kmSchedules != null) {
            TripSchedule[] copy = new TripSchedule[kmSchedules.length];
            // readParcelableArray yields a Parcelable[] that cannot be cast to TripSchedule[], so
            // the elements are copied into a typed array. A null array leaves kmSchedules null.
            System.arraycopy(kmSchedules, 0, copy, 0, kmSchedules.length);
            this.kmSchedules = copy;
        }

        this.kmAdjustments = source.readParcelable(ProviderDomainList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(responseId);
        dest.writeParcelableArray(kmSchedules, flags);
        dest.writeParcelable(kmAdjustments, flags);
    }






    // - attributes ----------------------------------------------------------------------------------------------------

    private int responseId;
    private TripSchedule[] kmSchedules;
    private ProviderDomainList kmAdjustments;

    private transient ScheduleList scheduleList;

}
