/*
 * Choice entry that opens a StationInfoFragment for its point through the owning dialog.
 */
package app.transit;

import android.content.DialogInterface;

final class ShowStationInfoAction extends ChoiceItem {

    private FavoritePointDialog dialog;
    private AbstractPoint point;

    ShowStationInfoAction(FavoritePointDialog dialog, CharSequence title, AbstractPoint point) {
        super(title);

        this.dialog = dialog;
        this.point = point;
    }

    /**
     * The Platform cast relies on FavoritePointDialog adding this entry only for Platform points.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // show station details page
        this.dialog.startFragment(new StationInfoFragment((Platform) point));
    }
}
