/*
 * RecyclerView adapter that inflates one ticket row layout per item. It hands each ticket to
 * holders that implement TicketBinder, passing itself as the TimetableMarker.
 */
package app.transit;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TimetableMarker {
    static {
        TicketAdapter.class.getSimpleName();
    }

    /**
     * Shared by every TicketViewHolder as the starting builder for its label text, so all rows
     * reuse this one instance.
     */
    static final SpannableStringBuilder emptyBuilder = new SpannableStringBuilder();
    private final List<Ticket> tickets;
    private final FareHost listener;

    public TicketAdapter(final List<Ticket> ticket, final FareHost host) {
        tickets = ticket;
        listener = host;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
        // The second argument is the view type; it is ignored, so every row gets the same layout
        // and holder class.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ticket, parent, false);

        return new TicketViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Ticket ticket = tickets.get(position);

        // Holders of any other type are left unbound.
        if (holder instanceof TicketBinder) {
            ((TicketBinder) holder).bind(this, ticket);
        }
    }

    @Override
    public final int getItemCount() {
        // A null ticket list counts as empty and gives zero rows.
        return (tickets != null) ? tickets.size() : 0;
    }
}
