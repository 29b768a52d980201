/*
 * Options menu entry that hands a click to the controller's onInitialize. It is visible only when
 * some route is unmarked and settings.flags has bit 128, which the default flags value 2272
 * includes.
 */
package app.transit;

import android.view.MenuItem;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.MenuItemEntry;

final class SurroundingOptionsItem extends MenuItemEntry
{
    private SurroundingController controller;
    private boolean anyUnmarked;

    SurroundingOptionsItem(SurroundingController controller, boolean anyUnmarked)
    {
        super(R.id.surrounding_options);
        this.controller = controller;
        this.anyUnmarked = anyUnmarked;
    }

    @Override
    protected void bindMenuItem(MenuItem item)
    {
        super.bindMenuItem(item);
        setVisible(anyUnmarked && controller.settings.hasFlag(128));
    }

    @Override
    public boolean onClick()
    {
        controller.onInitialize();
        // Reports the click as handled whatever onInitialize does.
        return true;
    }
}
