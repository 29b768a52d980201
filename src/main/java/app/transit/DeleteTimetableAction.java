/*
 * Choice entry of TimetableContextDialog that removes a saved itinerary through
 * FavoriteTimetableDao, then sets result 2 on the owning dialog. The saved itinerary is the one
 * deleted, while the separate Itinerary only supplies the point names for the question.
 */
package app.transit;

import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class DeleteTimetableAction extends ChoiceItem {

    private TimetableContextDialog dialog;
    private SavedItinerary favoriteTimetable;
    private Itinerary timetable;

    /**
     * @param title Title string.
     */
    DeleteTimetableAction(TimetableContextDialog dialog, CharSequence title, SavedItinerary
            favoriteTimetable, Itinerary timetable) {
        super(title);

        this.dialog = dialog;
        this.favoriteTimetable = favoriteTimetable;
        this.timetable = timetable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // just delete the favorite timetable
        FavoriteTimetableDao.getInstance().deleteFavorite(favoriteTimetable);

        // Uses the field rather than the onClick parameter that shadows it.
        this.dialog.setResult(2, null);
    }

    @Override
    public CharSequence getMessage() {
        // Points 0 and 1 fill the question as start and destination names.
        return dialog.getString(R.string.delete_question_favorite_personaltimetable, timetable.getPoint(0).getName(), timetable.getPoint(1).getName());
    }
}
