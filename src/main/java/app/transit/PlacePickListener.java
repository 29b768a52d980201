/*
 * Dialog click handler that looks up the clicked index in adapter and passes that point to
 * onPlaceSelected; adapter must be set first.
 */
package app.transit;

import android.content.DialogInterface;

public abstract class PlacePickListener implements DialogInterface.OnClickListener {

    PointAdapter adapter;

    @Override
    public void onClick(DialogInterface dialog, int selectionIndex) {
        onPlaceSelected(adapter.getItem(selectionIndex));
    }

    protected abstract void onPlaceSelected(AbstractPoint point);

}
