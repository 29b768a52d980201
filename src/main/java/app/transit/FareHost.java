/*
 * Marker type with no methods; TripFareFragment passes itself to TicketAdapter as one.
 */
package app.transit;

public interface FareHost {
}
