/*
 * Placeholder Trip behind Trip.EMPTY. It has no legs and writes nothing to a parcel, and its
 * creator hands back the shared instance instead of reading data.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

final class EmptyTrip extends Trip {
    public static final Parcelable.Creator<Trip> CREATOR;

    static {
        CREATOR = new EmptyTripCreator();
    }

    private EmptyTrip() {
    }

    /**
     * Package-visible entry point used by Trip's static initializer; the byte is ignored.
     */
    EmptyTrip(byte b) {
        this();
    }

    public final List<TripLeg> getLegs() {
        return Collections.emptyList();
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean isPresent() {
        return false;
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }
}
