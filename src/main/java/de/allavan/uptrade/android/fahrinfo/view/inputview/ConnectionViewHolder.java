/*
 * Holds the views of one itinerary row and fills them from a SavedItinerary: names and regions for
 * the start, an optional via point and the destination, plus a state icon. Each bind installs
 * fresh tap, long-press and favorite-toggle listeners that capture the current entry, so a
 * recycled holder reports only the itinerary it was last bound to. The favorite icon and item view
 * are package-visible so that ConnectionFavoriteClickListener can swap the drawable after a
 * toggle.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.Itinerary;
import app.transit.SavedItinerary;

public final class ConnectionViewHolder extends RecyclerView.ViewHolder implements ConnectionBinder {
    View itemView;
    ImageView favoriteIcon;
    private TextView startName;
    private TextView startRegion;
    private TextView destName;
    private TextView destRegion;
    private TextView viaName;
    private TextView viaRegion;

    ConnectionViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.startName = (TextView) itemView.findViewById(R.id.tv_startname);
        this.startRegion = (TextView) this.itemView.findViewById(R.id.tv_startregion);
        this.viaName = (TextView) this.itemView.findViewById(R.id.tv_via);
        this.viaRegion = (TextView) this.itemView.findViewById(R.id.tv_via_region);
        this.destName = (TextView) this.itemView.findViewById(R.id.tv_destname);
        this.destRegion = (TextView) this.itemView.findViewById(R.id.tv_destregion);
        favoriteIcon = itemView.findViewById(R.id.img_favorite);

    }

    @Override
    public final void bindConnection(ConnectionItemListener adapter, SavedItinerary entry) {
        // point index 0 = start, 1 = destination, 2 = via
        Itinerary t = entry.getTimetable();
        this.startName.setText(t.getPoint(0).getName());
        this.startRegion.setText(t.getPoint(0).getRegion());
        // No else branch clears the via texts. Rows without a via point get view type 1 from
        // ConnectionAdapter, and RecyclerView recycles holders only among rows of the same type.
        if (t.isPointPresent(2)) {
            this.viaName.setText(t.getPoint(2).getName());
            this.viaRegion.setText(t.getPoint(2).getRegion());
        }

        this.destName.setText(t.getPoint(1).getName());
        this.destRegion.setText(t.getPoint(1).getRegion());

        int favicon = R.drawable.ic_favorite_inactive;
        // Precedence: a start point of place type 3 shows the address icon even when the entry is
        // a favorite. Otherwise the icon follows isFavorite.
        if(entry.getTimetable().getPoint(0).getPlaceType()== 3) {
            favicon = R.drawable.ic_point_address;
        } else if(entry.isFavorite()) {
            favicon = R.drawable.ic_favorite_active;
        }

        favoriteIcon.setImageResource(favicon);
        favoriteIcon.setTag(entry);

        favoriteIcon.setOnClickListener(new ConnectionFavoriteClickListener(this, entry));
        this.itemView.setOnClickListener(new ConnectionClickListener(this, adapter, entry));
        itemView.setOnLongClickListener(new ConnectionLongClickListener(this, adapter, entry));
    }
}
