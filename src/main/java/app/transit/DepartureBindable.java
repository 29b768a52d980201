/*
 * Contract by which the adapter passes one TripSegment to a holder.
 */
package app.transit;

interface DepartureBindable {

        void bind(TripSegment departure);

    }
