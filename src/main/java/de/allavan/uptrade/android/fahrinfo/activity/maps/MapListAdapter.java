/*
 * RecyclerView adapter that inflates one row_map row per map and binds it through MapItemBinder.
 * Row clicks reach it as a MapClickListener and are forwarded to the MapSelectionHandler given at
 * construction. The list is held by reference, so changes to it appear after notifyDataSetChanged.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.MapDescriptor;

import java.util.List;

public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MapClickListener {
    static final String TAG = MapListAdapter.class.getSimpleName();
    private List<MapDescriptor> maps;
    private final MapSelectionHandler selectionHandler;

    public MapListAdapter(List<MapDescriptor> maps, MapSelectionHandler selectionHandler) {
        this.maps = maps;
        this.selectionHandler = selectionHandler;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_map, parent, false);
        return new MapViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MapDescriptor map = maps.get(position);
        // Every holder created here is a MapViewHolder, which implements MapItemBinder; a holder
        // of any other type would keep its old content.
        if (holder instanceof MapItemBinder) {
            ((MapItemBinder) holder).bind(this, map);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return maps != null ? maps.size() : 0;
    }

    @Override
    public final void onMapClick(MapDescriptor map) {
        selectionHandler.selectMap(map);
    }
}
