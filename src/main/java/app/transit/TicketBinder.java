/*
 * Binds one ticket into a row holder; TicketAdapter calls it with itself as listener.
 */
package app.transit;

interface TicketBinder {
  void bind(final TimetableMarker stateListener, final Ticket ticket);
}
