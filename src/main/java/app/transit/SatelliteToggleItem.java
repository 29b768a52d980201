package app.transit;

import android.view.MenuItem;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.MenuItemEntry;

final class SatelliteToggleItem extends MenuItemEntry
{
    private SurroundingController controller;

    SatelliteToggleItem(SurroundingController controller)
    {
        super(R.id.surrounding_satellite_toggle);
        this.controller = controller;
    }

    /**
     * The icon follows isSatelliteView; the item stays hidden until a controller is attached.
     */
    @Override
    protected void bindMenuItem(MenuItem item)
    {
        super.bindMenuItem(item);
        updateIcon(controller.isSatelliteView());

        // the toggle is only shown while a map controller is attached
        boolean hasMapController = controller.mapController != null;

        setVisible(hasMapController);
    }

    /**
     * Each click derives the new mode from isSatelliteView and always reports the click as handled.
     * Requires an attached controller.
     */
    @Override
    public boolean onClick()
    {
        super.onClick();

        final boolean satelliteView = !controller.isSatelliteView();
        controller.mapController.setSatelliteView(satelliteView);
        updateIcon(satelliteView);

        return true;
    }

    /**
     * Map icon while in satellite view, satellite icon otherwise.
     */
    private void updateIcon(boolean satelliteView)
    {
        setIconResId(satelliteView ? R.drawable.ic_action_map : R.drawable.ic_action_satellite);
    }
}
