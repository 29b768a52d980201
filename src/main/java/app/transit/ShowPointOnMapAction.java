/*
 * Choice entry that opens a map page showing one point. It builds reset surrounding settings
 * holding the point as a styled element and attaches the page through a TabFragmentAdapter
 * wrapping the owning dialog.
 */
package app.transit;

import android.content.DialogInterface;

final class ShowPointOnMapAction extends ChoiceItem {

    private FavoritePointDialog dialog;
    private AbstractPoint point;

    ShowPointOnMapAction(FavoritePointDialog dialog, CharSequence title, AbstractPoint point) {
        super(title);

        this.dialog = dialog;
        this.point = point;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // show point on map
        final SurroundingSettings settings = new SurroundingSettings().reset();
        settings.addFlag(3);
        settings.addItem(new PointStyledElement(point));

        // The page is attached through the owning dialog, not the onClick parameter.
        MapsHelper.createMapPage(settings).attach(new TabFragmentAdapter(this.dialog));
    }
}
