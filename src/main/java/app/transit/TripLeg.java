/*
 * One leg of a trip: start and destination stops, the Leg route between them, two boolean flags
 * and a list of report sections. The getters replace a null stop or route with ScheduledStop.EMPTY
 * or Leg.EMPTY, so a chained call such as getStart().getDatetime() reaches the shared
 * placeholders. The parcel layout is written and read in the same field order, with both flags
 * packed into one int.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TripLeg implements Parcelable, Presence {
    public static final TripLeg EMPTY;
    public static final Parcelable.Creator<TripLeg> CREATOR;
    private ScheduledStop start;
    private ScheduledStop destination;
    private Leg route;
    private boolean securedChangeover;
    private boolean dontChange;
    private List<BaseSection> reports;

    static {
        TripLeg.class.getSimpleName();
        EMPTY = new EmptyTripLeg(ScheduledStop.EMPTY, ScheduledStop.EMPTY, Leg.EMPTY);
        CREATOR = new TripLegCreator();
    }

    TripLeg(ScheduledStop start, ScheduledStop destination, Leg route) {
        super();
        this.start = start;
        this.destination = destination;
        this.route = route;
        this.securedChangeover = false;
        this.dontChange = false;
    }

    public TripLeg(Parcel source) {
        super();
        this.start = ((ScheduledStop) source.readParcelable(ScheduledStop.class.getClassLoader()));
        this.destination = ((ScheduledStop) source.readParcelable(ScheduledStop.class.getClassLoader()));
        this.route = ((Leg) source.readParcelable(Leg.class.getClassLoader()));
        // bit 0: secured changeover, bit 1: don't change
        int flags = source.readInt();
        // A stored 3 sets both flags, 2 sets only dontChange, and 0 clears both.
        boolean secChangeover = (flags & 1) != 0;
        this.securedChangeover = secChangeover;
        this.dontChange = (flags & 2) != 0;
        this.reports = ParcelUtils.readParcelableList(source, BaseSection.class.getClassLoader());
    }

    public TripLeg() {
        super();
    }

    public final ScheduledStop getStart() {
        return this.getStop(0);
    }

    public final ScheduledStop getDestination() {
        return this.getStop(-1);
    }

    public final List<BaseSection> getReports() {
        return ListUtil.nullToEmpty(this.reports);
    }

    /**
     * Token 0 selects the start and -1 the destination; any other value, such as 1, yields
     * ScheduledStop.EMPTY.
     */
    public final ScheduledStop getStop(int token) {
        switch(token) {
            case -1: {
                return this.destination == null ? ScheduledStop.EMPTY : this.destination;
            }
            case 0: {
                return this.start == null ? ScheduledStop.EMPTY : this.start;
            }
            default: {
                return ScheduledStop.EMPTY;
            }
        }
    }

    public final Leg getRoute() {
        return this.route == null ? Leg.EMPTY : this.route;
    }

    /**
     * Uses each stop's getDatetime, so a late TripStop counts its expected time. Integer division
     * truncates, so 5,400,000 ms gives 90 minutes and 119,999 ms gives 1.
     */
    public final int getDurationMinutes() {
        long startTime = this.getStop(0).getDatetime().getTimeMillis();
        return (((int)((this.getStop(-1).getDatetime().getTimeMillis() - startTime) / 60000)));
    }

    /**
     * A leg counts as expandable when its route is partial, as PublicTransitRoute is.
     */
    public final boolean isRouteExpandable() {
        return this.getRoute().isPartial();
    }

    public final boolean isFootpath() {
        return this.getRoute().isFootpath();
    }

    public final boolean isSecuredChangeover() {
        return this.securedChangeover;
    }

    public final boolean isDontChange() {
        return this.dontChange;
    }

    public final AbstractKmAction getRouteDetails() {
        return this.getRoute().getSchedule();
    }

    /**
     * Requires the exact same class, so a TripLeg never equals an EmptyTripLeg; the flags and
     * reports are not compared.
     */
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        if(this.getClass() != obj.getClass()) {
            return false;
        }
        if(!Equality.equal(this.start, ((TripLeg)obj).start)) {
            return false;
        }
        if(!Equality.equal(this.destination, ((TripLeg)obj).destination)) {
            return false;
        }
        return Equality.equal(this.route, ((TripLeg)obj).route);
    }

    /**
     * With start, destination and route all null, (0 + 31) * 31 = 961, then 961 * 31 = 29791.
     */
    public int hashCode() {
        int prime = 31;
        int result = this.start == null ? 0 : this.start.hashCode();
        result = (result + prime) * prime + (this.destination == null ? 0 : this.destination.hashCode());
        return result * prime + (this.route == null ? 0 : this.route.hashCode());
    }

    public int describeContents() {
        return 0;
    }

    public boolean isPresent() {
        return true;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.start, flags);
        dest.writeParcelable(this.destination, flags);
        dest.writeParcelable(this.route, flags);
        // With both flags set this writes 1 | 2 = 3; the parcel constructor must read this int
        // right after the route.
        dest.writeInt((this.securedChangeover ? 1 : 0) | (this.dontChange ? 2 : 0));
        ParcelUtils.writeParcelableCollection(dest, this.reports, flags);
    }
}
