/*
 * Choice entry of FavoritePointDialog that deletes one saved place through FavoritePointDao, then
 * sets result 2 on the owning dialog. Its message is the delete question filled with the place's
 * point name.
 */
package app.transit;

import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class DeleteFavoriteAction extends ChoiceItem {

    private FavoritePointDialog dialog;
    private SavedPlace favoritePoint;

    DeleteFavoriteAction(FavoritePointDialog dialog, CharSequence title,
            SavedPlace favoritePoint) {
        super(title);

        this.dialog = dialog;
        this.favoritePoint = favoritePoint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // just delete the favorite point
        FavoritePointDao.getInstance().deleteFavorite(favoritePoint);

        // this.dialog is the FavoritePointDialog field, not the onClick parameter of the same
        // name.
        this.dialog.setResult(2, null);
    }

    @Override
    public CharSequence getMessage() {
        return dialog.getString(R.string.delete_question_favorite_point, favoritePoint
                .getPoint().getName());
    }
}
