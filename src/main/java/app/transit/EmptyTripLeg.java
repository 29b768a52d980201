/*
 * TripLeg placeholder behind TripLeg.EMPTY, built by TripLeg's static initializer from empty stops
 * and an empty route; isPresent reports false.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyTripLeg extends TripLeg {
    public static final Parcelable.Creator<TripLeg> CREATOR;

    static {
        CREATOR = new EmptyTripLegCreator();
    }

    public EmptyTripLeg(ScheduledStop start, ScheduledStop destination, Leg route) {
        super(start, destination, route);
    }

    public final void writeToParcel(Parcel aOutParcel, int aFlags) {
        super.writeToParcel(aOutParcel, aFlags);
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Identity only, so the placeholder never equals a regular TripLeg with the same stops, and
     * hashCode stays the constant 0 to match.
     */
    public final boolean equals(Object obj) {
        return this == obj;
    }

    public final int hashCode() {
        return 0;
    }

    public final boolean isPresent() {
        return false;
    }
}
