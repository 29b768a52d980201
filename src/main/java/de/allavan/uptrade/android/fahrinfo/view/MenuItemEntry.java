/*
 * Keeps the wanted visibility and icon for one menu item id. Setters apply a change at once when a
 * MenuItem is bound, and bindMenuItem replays the stored values, so the setters work before or
 * after the menu exists.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.view.MenuItem;

public class MenuItemEntry
{
    final int menuItemId;

    private boolean visible = true;
    private MenuItem menuItem = null;
    /**
     * Zero means no icon was chosen, so bindMenuItem leaves the item's icon unchanged.
     */
    private int iconResId = 0;

    public MenuItemEntry(int menuItemId)
    {
        this.menuItemId = menuItemId;
    }

    public final void setIconResId(int iconResId)
    {
        this.iconResId = iconResId;
        if (this.menuItem != null)
        {
            menuItem.setIcon(iconResId);
        }
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
        if (this.menuItem != null)
        {
            menuItem.setVisible(visible);
        }
    }

    protected void bindMenuItem(MenuItem menuItem)
    {
        this.menuItem = menuItem;
        menuItem.setVisible(this.visible);
        if (this.iconResId != 0)
        {
            menuItem.setIcon(this.iconResId);
        }
    }

    /**
     * The default does nothing and returns false; subclasses override it to act on a click.
     */
    public boolean onClick()
    {
        return false;
    }

}
