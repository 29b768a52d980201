/*
 * Choice entry that makes one saved place the home point. It first clears the home flag on every
 * stored place that has it, then marks the chosen place as home and favorite, saves it and sets
 * result 2 on the dialog.
 */
package app.transit;

import android.content.DialogInterface;

final class TakeMeHomeAction extends ChoiceItem {

    private FavoritePointDialog dialog;
    private SavedPlace favoritePoint;


    TakeMeHomeAction(FavoritePointDialog dialog, CharSequence title,
            SavedPlace favoritePoint) {
        super(title);

        this.dialog = dialog;
        this.favoritePoint = favoritePoint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // remove home point flag from old home point
        for (SavedPlace p : FavoritePointDao.getInstance().loadAll(null, Integer.valueOf(0))) {
            // Each former home is saved again with the flag off before the new one is set, so
            // among the loaded places only the chosen one ends up flagged.
            if (p.isHome()) {
                p.setHome(false);
                FavoritePointDao.getInstance().add(p);
            }
        }

        // set home point flag
        favoritePoint.setHome(true);

        // also set to favorite
        favoritePoint.setFavorite(true);

        // add persists the updated place, as it does for the cleared ones above.
        FavoritePointDao.getInstance().add(favoritePoint);

        this.dialog.setResult(2, null);
    }
}
