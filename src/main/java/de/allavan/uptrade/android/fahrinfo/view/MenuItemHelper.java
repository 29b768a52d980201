/*
 * Inflates a menu resource, binds each registered MenuItemEntry to the item with its id, and
 * routes selected items to the matching entry's onClick. Entries only affect real items after
 * inflateInto has run.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuItemHelper
{
    @SuppressWarnings("unused")
    private static final String TAG = MenuItemHelper.class.getSimpleName();

    private final int menuResId;

    private List<MenuItemEntry> items = new ArrayList<MenuItemEntry>();

    public MenuItemHelper(int menuResId,
        final List<? extends MenuItemEntry> items)
    {
        this.menuResId = menuResId;
        // The entries are copied, so later changes to the caller's list are not seen.
        this.items.addAll(items);
    }

    public final void inflateInto(Menu menu,
        MenuInflater inflater)
    {
        inflater.inflate(this.menuResId, menu);

        for (MenuItemEntry entry : this.items)
        {
            MenuItem mi = menu.findItem(entry.menuItemId);
            // An entry whose id is not in the inflated menu stays unbound, and its setters then
            // only store values.
            if (mi != null)
            {
                // With duplicate ids, every such entry binds the same item, and the last one bound
                // sets its visibility.
                entry.bindMenuItem(mi);
            }
        }
    }

    /**
     * Returns true for any item with a matching entry, whatever onClick returns. With
     * duplicate ids, the first entry wins.
     */
    public final boolean handleMenuItem(MenuItem item)
    {
        final int id = item.getItemId();

        for (MenuItemEntry entry : this.items)
        {
            if (entry.menuItemId == id)
            {
                entry.onClick();

                return true;
            }
        }

        return false;
    }

}
