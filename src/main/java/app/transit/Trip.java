/*
 * Planned journey made of TripLeg entries plus tickets, passed between components as a Parcelable.
 * Leg lookups go through getLegs and getLeg. getLeg returns TripLeg.EMPTY for an out-of-range
 * index, so the time getters still run on a trip with no legs.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class Trip implements Parcelable, Presence {
    public static final Trip EMPTY;
    public static final Parcelable.Creator<Trip> CREATOR;
    private String tripId;
    private boolean mBackgroundCalculationsDone = false;
    private Ticket defaultTicket;
    private List<TripLeg> tripComponents;
    private List<Ticket> tickets;

    static {
        Trip.class.getSimpleName();
        EMPTY = new EmptyTrip((byte) 0);
        CREATOR = new TripCreator();
    }

    public Trip(Parcel source) {
        this.defaultTicket = ((Ticket) source.readParcelable(Ticket.class.getClassLoader()));
        this.tripComponents = ParcelUtils.readParcelableList(source, TripLeg.class.getClassLoader());
        this.tickets = ParcelUtils.readParcelableList(source, Ticket.class.getClassLoader());
    }

    public Trip() {
    }

    public List<TripLeg> getLegs() {
        return ListUtil.nullToEmpty(this.tripComponents);
    }

    public final boolean hasLegs() {
        return this.getLegs().size() > 0;
    }

    /**
     * With two legs, getLeg(2) and getLeg(-1) both return TripLeg.EMPTY; getLastLeg on a trip
     * without legs asks for index -1 and gets the same.
     */
    public final TripLeg getLeg(int i) {
        return i >= 0 && i < this.getLegs().size() ? this.getLegs().get(i) : TripLeg.EMPTY;
    }

    /**
     * Returns the first leg whose route reports isPartial, which PublicTransitRoute does and
     * UnknownRoute does not, or TripLeg.EMPTY when no leg matches.
     */
    public final TripLeg findFirstTransitLeg() {
        List<TripLeg> legs = this.getLegs();
        int size = legs.size();
        int i;
        for(i = 0; i < size; ++i) {
            TripLeg leg = legs.get(i);
            if(leg.isRouteExpandable()) {
                return leg;
            }
        }
        return TripLeg.EMPTY;
    }

    /**
     * Whether any leg has a track to draw.
     */
    public final boolean hasGeometry() {
        for (TripLeg leg : this.getLegs()) {
            if (leg.getRoute().hasValidGeoPath()) {
                return true;
            }
        }
        return false;
    }

    public final void markBackgroundCalculationsDone() {
        this.mBackgroundCalculationsDone = true;
    }

    public final int getLegCount() {
        return this.getLegs().size();
    }

    public final List<Ticket> getTickets() {
        return this.tickets == null ? Collections.emptyList() : this.tickets;
    }

    public final boolean hasTickets() {
        return this.getTickets().size() > 0;
    }

    /**
     * True only for exactly one leg whose route is a FootLeg.
     */
    public final boolean isSingleWalkingLeg() {
        return this.getLegCount() == 1 && this.getLeg(0).getRoute() instanceof FootLeg;
    }

    public final Ticket getDefaultTicket() {
        return this.defaultTicket;
    }

    public final boolean hasDefaultTicket() {
        return this.defaultTicket != null;
    }

    /**
     * Formats the time from the first leg's start to the last leg's destination through
     * formatElapsedSince; without legs it returns the fixed text 00:00.
     */
    public final String getStartTimeString() {
        Datetime startDatetime = null;
        if(this.hasLegs()) {
            TripLeg firstLeg = this.getLeg(0);
            startDatetime = firstLeg.getStart().getDatetime();
            return this.getLastLeg().getDestination().getDatetime().formatElapsedSince(startDatetime.getDatetime());
        }
        return "00:00";
    }

    public final TripLeg getLastLeg() {
        return this.getLeg(this.getLegCount() - 1);
    }

    /**
     * With no legs getLeg(0) yields TripLeg.EMPTY, so the time then comes from
     * ScheduledStop.EMPTY.
     */
    public final Datetime getDepartureDatetime() {
        return this.getLeg(0).getStart().getDatetime();
    }

    public final Datetime getArrivalDatetime() {
        return this.getLastLeg().getDestination().getDatetime();
    }

    public int describeContents() {
        return 0;
    }

    public boolean isPresent() {
        return true;
    }

    /**
     * Order is default ticket, legs, tickets, matching the parcel constructor. tripId and the
     * background flag are not written, so a rebuilt trip has them at their defaults.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.defaultTicket, flags);
        ParcelUtils.writeParcelableCollection(dest, this.tripComponents, flags);
        ParcelUtils.writeParcelableCollection(dest, this.tickets, flags);
    }
}
