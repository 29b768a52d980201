package app.transit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;

/**
 * Context dialog for favorite timetables.
 * Offers to set the timetables destination as home point and to delete the timetable
 */
public final class TimetableContextDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    private ArrayList<DialogInterface.OnClickListener> listeners = null;

    public TimetableContextDialog() {
        super();
    }

    /**
     * Context dialog for favorite timetables
     *
     * @param timetable timetable
     */
    public TimetableContextDialog(SavedItinerary timetable) {
        super();

        Bundle args = new Bundle();
        // Stored under "htimetable". onCreateDialog also accepts a plain itinerary under
        // "timetable".
        args.putParcelable("htimetable", timetable);

        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SavedItinerary favoriteTimetable = getArguments().getParcelable("htimetable");
        // A plain itinerary argument takes precedence. Otherwise the saved one's itinerary is
        // used, and having neither throws.
        Itinerary timetable = getArguments().getParcelable("timetable");

        if (timetable == null) {
            if (favoriteTimetable == null) {
                throw new IllegalArgumentException("no timetable is set");
            }

            timetable = favoriteTimetable.getTimetable();
        }

        ArrayList<ChoiceItem> items = new ArrayList<ChoiceItem>();

        // if timetable is favorite timetable, add option to delete it
        if (favoriteTimetable != null && favoriteTimetable.getTimetable().getPoint(0)
                .getPlaceType() != 3) {
            // Deleting is offered only for a saved timetable whose start point is not of type 3.
            items.add(new DeleteTimetableAction(this, getText(R.string.delete), favoriteTimetable, timetable));
        }

        // add (or change) home point
        if (timetable.getPoint(0).getPlaceType() != 3) {
            // Setting the destination as home is likewise skipped when the start point is of type
            // 3. The title offers to replace an existing home point.
            final FavoritePointDao favoriteDao = FavoritePointDao.getInstance();

            final CharSequence takeMeHomeTitle = favoriteDao.getHomePoint() != null ? getText(
                    R.string.take_me_home_replace_destination_as_home) : getText(
                    R.string.take_me_home_destination_as_home);

            items.add(new SetTimetableHomeAction(this, takeMeHomeTitle, timetable));
        }

        final AlertDialog.Builder ab = ChoiceDialogBuilder.buildChoiceDialog(getActivity(), items);
        // The title needs both the start and the destination point.
        ab.setTitle(getString(R.string.timetable_context_title, timetable.getPoint(0).getName(), timetable.getPoint(1).getName()));

        return ab.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A click index outside the listener list, such as a negative button index, only dismisses
        // the dialog.
        if (listeners != null && which >= 0 && which < listeners.size()) {
            listeners.get(which).onClick(dialog, which);
        }

        dialog.dismiss();
    }

    /**
     * Return true if timetable context dialog can be created with this timetable
     *
     * @param timetable timetable in question
     * @return true if dialog can be shown
     */
    public static boolean hasTimetable(SavedItinerary timetable) {
        // This is only a null check. The dialog itself also needs an itinerary with two points.
        return timetable != null;
    }
}
