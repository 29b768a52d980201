/*
 * Absent TripSchedule variant; it backs TripSchedule.EMPTY, built with Trip.EMPTY and an empty
 * trip list.
 */
package app.transit;

import java.util.List;

final class EmptyTripSchedule
extends TripSchedule {

    @Override
    public final boolean isPresent() {
        return false;
    }


    EmptyTripSchedule(Trip overview, List<Trip> trips) {
        super(overview, trips);
    }

}
