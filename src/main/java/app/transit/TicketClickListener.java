/*
 * Click handler attached to purchasable ticket rows. It keeps the row holder and the marker, and
 * reads the holder's current ticket when tapped.
 */
package app.transit;

import android.view.View;

final class TicketClickListener implements View.OnClickListener {
    private TicketViewHolder holder;
    private TimetableMarker listener;

    TicketClickListener(final TicketViewHolder tapholder, final TimetableMarker host) {
        holder = tapholder;
        listener = host;
    }

    @Override
    public final void onClick(final View v) {
        Ticket ticket = holder.ticket;
    }
}
