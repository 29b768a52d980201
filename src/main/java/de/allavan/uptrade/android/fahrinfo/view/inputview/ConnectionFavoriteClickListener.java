/*
 * Toggles the favorite flag of one saved itinerary when its icon is tapped, saves the change
 * through FavoriteTimetableDao and swaps the holder's icon to match.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.view.View;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.FavoriteTimetableDao;
import app.transit.SavedItinerary;

final class ConnectionFavoriteClickListener implements View.OnClickListener {
    private ConnectionViewHolder holder;
    private SavedItinerary connection;

    ConnectionFavoriteClickListener(ConnectionViewHolder holder, SavedItinerary connection) {
        this.holder = holder;
        this.connection = connection;
    }

    @Override
    public final void onClick(View v) {
        boolean newState = !connection.isFavorite();
        connection.setFavorite(newState);

        // The flag is set first, so the save and the icon both read the new state. For example, a
        // non-favorite entry is saved with true and then shows the active icon.
        FavoriteTimetableDao.getInstance().save(connection, connection.isFavorite());
        if (connection.isFavorite()) {
            holder.favoriteIcon.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_favorite_active));
        } else {
            holder.favoriteIcon.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_favorite_inactive));

        }

    }
}
