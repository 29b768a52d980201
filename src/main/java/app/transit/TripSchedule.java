package app.transit;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.Collections;
import java.util.List;

/**
 * A group of trips with an overview, optionally specific to a domain.
 */
public class TripSchedule
implements Parcelable, Presence {

    /**
     * The error of this schedule, or {@link ErrorInfo#NONE}.
     */
    public final ErrorInfo getError() {
        return error != null ? error : ErrorInfo.NONE;
    }

    /**
     * An overview of the trips given in this group.
     */
    public final Trip getOverview() {
        return overview == null ? Trip.EMPTY : overview;
    }

    /**
     * The trips given in this group, never null.
     */
    public final List<Trip> getTrips() {
        return trips == null ? Collections.<Trip>emptyList() : trips;
    }

    /**
     * The domain that this schedule matches. Defaults to 0.
     */
    public final int getDomain() {
        return domain;
    }

    /**
     * Whether getDomainName gives a name: domains 1 to 4.
     */
    public final boolean hasDomainName() {
        return domain >= 1 && domain <= 4;
    }

    public final String getDomainName(Resources res) {
        // Domain 1 gives the public transport name, and domains 2 to 4 share one name. Any other
        // value, including the default 0, gives null.
        switch (domain) {
            case 1:
                return res.getString(R.string.oepnv_name);

            case 2:
            case 3:
            case 4:
                return res.getString(R.string.switchh);

            default:
                return null;
        }
    }

    /** Returns whether this schedule is present. */
    @Override
    public boolean isPresent() {
        return true;
    }


    public TripSchedule() {
    }

    public TripSchedule(Trip overview, List<Trip> trips) {
        this.overview = overview;
        this.trips = trips;
    }


    // - Parcelable ----------------------------------------------------------------------------------------------------

    public static final Creator<TripSchedule> CREATOR
    = new TripScheduleCreator();

    /**
     * Must read in the same order writeToParcel writes: domain, error, overview, trips.
     */
    TripSchedule(Parcel source) {
        this.domain = source.readInt();
        this.error = source.readParcelable(ErrorInfo.class.getClassLoader());
        this.overview = source.readParcelable(Trip.class.getClassLoader());
        // A list written as null reads back as null, and getTrips maps that to an empty list.
        this.trips = source.createTypedArrayList(Trip.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(domain);
        dest.writeParcelable(error, flags);
        dest.writeParcelable(overview, flags);
        dest.writeTypedList(trips);
    }

    // - attributes ----------------------------------------------------------------------------------------------------

    public static final TripSchedule EMPTY = new EmptyTripSchedule(Trip.EMPTY, Collections.<Trip>emptyList());

    /**
     * A shared zero-length array returned when no km schedules are set.
     */
    public static final TripSchedule[] EMPTY_ARRAY = new TripSchedule[0];


    private Trip overview;
    private List<Trip> trips;

    // domain if specific to a certain domain
    private int domain;

    private ErrorInfo error;

}
