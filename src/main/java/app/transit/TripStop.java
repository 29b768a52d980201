/*
 * Scheduled stop on a trip that adds an area and an expected time; when an expected time is set,
 * getDatetime returns it in place of the scheduled one.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public class TripStop extends ScheduledStop {
    public static final Parcelable.Creator<TripStop> CREATOR;
    private AreaInfo area;
    private Datetime expectedDatetime;

    static {
        CREATOR = new TripStopCreator();
    }

    public TripStop() {
        this(null, null, null, null);
    }

    public TripStop(AbstractPoint stop, AreaInfo area, Datetime time, Datetime expectedTime) {
        super(stop, time);
        this.area = area;
        this.expectedDatetime = expectedTime;
    }

    public final AreaInfo getArea() {
        return this.area == null ? AreaInfo.EMPTY : this.area;
    }

    /**
     * Any expected time counts as late, even one equal to the scheduled time; only null means on
     * schedule.
     */
    public final boolean isLate() {
        return this.expectedDatetime != null;
    }

    public final Datetime getDatetime() {
        return this.isLate() ? this.expectedDatetime : this.getScheduledDatetime();
    }

    /**
     * Adds the area and the expected time to the comparison made by ScheduledStop.equals.
     */
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!super.equals(obj)) {
            return false;
        }
        if(!Equality.equal(this.area, ((TripStop)obj).area)) {
            return false;
        }
        return Equality.equal(this.expectedDatetime, ((TripStop)obj).expectedDatetime);
    }

    public int hashCode() {
        int prime = 31;
        // A ScheduledStop hash of 2 with null area and null expected time gives (2 * 31 + 0) * 31
        // + 0 = 1922.
        int result = super.hashCode() * prime;
        result = (result + (this.area == null ? 0 : this.area.hashCode())) * prime;
        return result + (this.expectedDatetime != null ? this.expectedDatetime.hashCode() : 0);
    }

    public TripStop(Parcel in) {
        super(in);
        this.area = ((AreaInfo) in.readParcelable(AreaInfo.class.getClassLoader()));
        this.expectedDatetime = ((Datetime) in.readParcelable(Datetime.class.getClassLoader()));
    }

    public int describeContents() {
        return 2;
    }

    /**
     * Order is the ScheduledStop fields, then area, then expected time; the parcel constructor
     * reads in this order.
     */
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        parcel.writeParcelable(this.area, flag);
        parcel.writeParcelable(this.expectedDatetime, flag);
    }
}
