/*
 * Holds one saved-place row: a marker icon drawn by a MarkerDrawer, the name, an optional region,
 * and a state icon that toggles the favorite flag when tapped. Each bind sets every view and
 * installs fresh listeners that capture the current entry, so a recycled holder shows and reports
 * only the place it was last bound to. The favorite icon and item view are package-visible for
 * PointFavoriteClickListener.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.MarkerBackgrounds;
import app.transit.MarkerDrawer;
import app.transit.AbstractPoint;
import app.transit.SavedPlace;

public final class PointViewHolder extends RecyclerView.ViewHolder implements PointBinder {
    View itemView;
    ImageView favoriteIcon;
    private ImageView iconImage;
    private TextView nameText;
    private TextView regionText;
    /**
     * Created once per holder and reconfigured on every bind.
     */
    private final MarkerDrawer iconLoader;

    PointViewHolder(View itemView) {
        super(itemView);
        iconLoader = new MarkerDrawer(itemView.getContext());
        this.itemView = itemView;
        this.favoriteIcon = itemView.findViewById(R.id.img_favorite);
        this.iconImage = (ImageView) this.itemView.findViewById(R.id.img_icon);
        this.nameText = (TextView) this.itemView.findViewById(R.id.tv_name);
        this.regionText = (TextView) this.itemView.findViewById(R.id.tv_region);

    }

    @Override
    public final void bindPoint(PointAdapterListener adapter, SavedPlace entry) {

        AbstractPoint point = entry.getPoint();
        int favicon = R.drawable.ic_favorite_inactive;
        // Precedence: a home entry shows the address icon even when it is also a favorite.
        // Otherwise the icon follows isFavorite.
        if(entry.isHome()) {
            favicon = R.drawable.ic_point_address;
        } else if(entry.isFavorite()) {
            favicon = R.drawable.ic_favorite_active;
        }

        favoriteIcon.setImageResource(favicon);
        favoriteIcon.setTag(entry);

        favoriteIcon.setOnClickListener(new PointFavoriteClickListener(this, entry));


        MarkerDrawer loader = this.iconLoader;
        loader.setPoint(point);
        MarkerBackgrounds.apply(loader, 0);
        loader.setSizeFrom(this.iconImage);
        Drawable icon = (Drawable) loader.build();
        this.iconImage.setImageDrawable(icon);
        this.iconImage.setTag(entry);


        this.nameText.setText(point.getName());

        if (point.hasRegion()) {
            // Visibility is set in both branches because a recycled row may still carry the region
            // state of its previous place.
            this.regionText.setVisibility(View.VISIBLE);
            this.regionText.setText(point.getRegion());
        } else {
            this.regionText.setVisibility(View.GONE);
        }
        this.itemView.setOnClickListener(new PointClickListener(this, adapter, entry));
        itemView.setOnLongClickListener(new PointLongClickListener(this, adapter, entry));
    }
}
