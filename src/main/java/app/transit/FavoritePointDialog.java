/*
 * Dialog fragment that offers a list of actions for one favorite place or point. The saved place
 * travels in the arguments bundle under "mFavoritePoint", and onCreateDialog reads it back
 * together with an optional "mPoint". It then adds only the actions that apply to what was found.
 * Each action keeps a reference to this dialog so it can set a result or start a further page.
 */
package app.transit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;

public class FavoritePointDialog extends BaseDialogFragment {

    static {
        FavoritePointDialog.class.getSimpleName();
    }

    /**
     * Lets the framework recreate the fragment. The data then comes back through the saved
     * arguments bundle.
     */
    public FavoritePointDialog() {
        super();
    }

    /**
     * Requires favorite point to be set
     * 
     * @param favoritePoint
     *            saved place
     */
    public FavoritePointDialog(SavedPlace favoritePoint) {
        super();

        // Storing the place as an argument keeps it across fragment recreation.
        Bundle args = new Bundle();
        args.putParcelable("mFavoritePoint", favoritePoint);

        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SavedPlace favoritePoint = getArguments().getParcelable("mFavoritePoint");
        // A separately supplied point wins; otherwise the saved place's own point is used.
        AbstractPoint point = getArguments().getParcelable("mPoint");

        if (point == null) {
            point = favoritePoint.getPoint();
        }

        ArrayList<ChoiceItem> items = new ArrayList<>();

        // Delete and home actions need a saved place.
        if (favoritePoint != null) {
            items.add(new DeleteFavoriteAction(this, getText(R.string.delete), favoritePoint));

            final FavoritePointDao favoriteDao = FavoritePointDao.getInstance();

            // The home action's title depends on whether a home point already exists.
            final CharSequence takeMeHomeTitle = favoriteDao.getHomePoint() != null ? getText(R.string.take_me_home_replace)
                    : getText(R.string.take_me_home_add);

            items.add(new TakeMeHomeAction(this, takeMeHomeTitle, favoritePoint));
        }

        if (point != null) {
            items.add(new ShowPointOnMapAction(this,
                    getText(R.string.show_point_on_map), point));
        }

        // Station info is offered only for a Platform, since ShowStationInfoAction casts its point
        // to that type.
        if (point instanceof Platform) {
            items.add(new ShowStationInfoAction(this,
                    getText(R.string.show_station_info), point));
        }

        // Items are added in the order delete, home, map, station info.
        AlertDialog.Builder adb = ChoiceDialogBuilder.buildChoiceDialog(getActivity(), items);

        // The title is set only when a point is known.
        if (point != null) {
            adb.setTitle(point.getName());
        }

        return adb.create();
    }
}
