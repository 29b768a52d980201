/*
 * Toggles the favorite flag of one saved place when its icon is tapped, stores it through
 * FavoritePointDao and swaps the holder's icon to match.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.view.View;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.FavoritePointDao;
import app.transit.SavedPlace;

final class PointFavoriteClickListener implements View.OnClickListener {
    private PointViewHolder holder;
    private SavedPlace point;

    PointFavoriteClickListener(PointViewHolder holder, SavedPlace point) {
        this.holder = holder;
        this.point = point;
    }

    @Override
    public final void onClick(View v) {
        boolean newState = !point.isFavorite();
        point.setFavorite(newState);
        // add is called in both directions with the flag already flipped. For example, a favorite
        // place is passed with isFavorite false and then shows the inactive icon.
        FavoritePointDao.getInstance().add(point);
        if (point.isFavorite()) {
            holder.favoriteIcon.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_favorite_active));
        } else {
            holder.favoriteIcon.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_favorite_inactive));

        }

    }
}
