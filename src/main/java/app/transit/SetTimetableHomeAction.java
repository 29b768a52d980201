/*
 * Choice entry that makes the timetable's destination the home point. It clears the home flag on
 * every stored place and flags as home and favorite each place whose point name equals the
 * destination's name, saving changes through FavoritePointDao. It then sets result 2 on the
 * dialog.
 */
package app.transit;

import android.content.DialogInterface;
import android.text.TextUtils;

final class SetTimetableHomeAction extends ChoiceItem {

    private TimetableContextDialog dialog;
    private Itinerary timetable;


    /**
     * @param title Title String.
     */
    SetTimetableHomeAction(TimetableContextDialog dialog, CharSequence title, Itinerary timetable) {
        super(title);

        this.dialog = dialog;
        this.timetable = timetable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both checks run for each place, so a former home that matches is saved unflagged and
        // then saved again as home. If no name matches, no loaded place stays home.
        // TextUtils.equals also counts two null names as equal.
        for (SavedPlace p : FavoritePointDao.getInstance().loadAll(null, Integer.valueOf(0))) {
            if (p.isHome()) {
                p.setHome(false);
                FavoritePointDao.getInstance().add(p);
            }
            if (TextUtils.equals(timetable.getPoint(1).getName(), p.getPointName())) {
                p.setHome(true);
                p.setFavorite(true);
                FavoritePointDao.getInstance().add(p);
            }
        }

        this.dialog.setResult(2, null);
    }
}
