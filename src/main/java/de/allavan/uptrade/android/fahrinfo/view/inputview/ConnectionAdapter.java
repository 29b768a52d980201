/*
 * Feeds saved itineraries into a RecyclerView, picking a row layout with or without a via stop for
 * each item and letting the ConnectionBinder holder fill it. Holders call back into the adapter as
 * their ConnectionItemListener, and the adapter forwards taps and long presses unchanged to the
 * ConnectionAdapterListener. The list is kept by reference, so its owner edits it in place.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.Itinerary;
import app.transit.SavedItinerary;

import java.util.List;

public final class ConnectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ConnectionItemListener {
    /**
     * Shared with the owning view and may be null, which counts as zero items.
     */
    private List<SavedItinerary> connections;
    private final ConnectionAdapterListener listener;

    public ConnectionAdapter(List<SavedItinerary> connections, ConnectionAdapterListener listener) {
        this.listener = listener;
        this.connections = connections;
    }

    @Override
    public final int getItemViewType(int position) {
        SavedItinerary connection = connections.get(position);
        Itinerary model = connection.getTimetable();
        // view type 0: connection with a via point (index 2)
        if (model.isPointPresent(2)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_history_timetable, parent, false);
        // Type 0 from getItemViewType means a via point, so the via layout replaces the plain row
        // inflated above.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.row_history_timetable_via, parent, false);
        }
        return new ConnectionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder simpleViewHolder, int position) {
        SavedItinerary connection = connections.get(position);
        if (simpleViewHolder instanceof ConnectionBinder) {
            ((ConnectionBinder) simpleViewHolder).bindConnection(this, connection);
        }
    }

    @Override
    public final int getItemCount() {
        // RecyclerView only asks for types and bindings at positions below this count, so a null
        // list never reaches connections.get.
        return connections != null ? connections.size() : 0;
    }

    @Override
    public final void onConnectionClick(SavedItinerary entry) {
        listener.onConnectionClick(entry);
    }

    @Override
    public final boolean onConnectionLongClick(SavedItinerary entry) {
        return listener.onConnectionLongClick(entry);
    }
}
