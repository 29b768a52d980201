/*
 * Shows saved places in a single row layout, each row filled by a PointBinder holder. Holders
 * report taps and long presses back to the adapter as its PointAdapterListener, and the adapter
 * forwards them unchanged to the PointListener. The list is kept by reference and may be null.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.SavedPlace;

import java.util.List;

public final class PointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PointAdapterListener {
    private final PointListener listener;
    private List<SavedPlace> entries;

    public PointAdapter(List<SavedPlace> entries, PointListener listener) {
        this.listener = listener;
        this.entries = entries;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // There is only one layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.row_history_point, parent, false);
        return new PointViewHolder(view);
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder simpleViewHolder, int position) {
        SavedPlace entry = entries.get(position);
        if (simpleViewHolder instanceof PointBinder) {
            ((PointBinder) simpleViewHolder).bindPoint(this, entry);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list reports 0, so RecyclerView never calls get in onBindViewHolder.
        return entries != null ? entries.size() : 0;
    }

    @Override
    public final void onPointClick(SavedPlace point) {
        listener.onPointClick(point);
    }

    @Override
    public final boolean onPointLongClick(SavedPlace point) {
        return listener.onPointLongClick(point);
    }
}
