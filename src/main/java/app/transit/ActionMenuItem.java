/*
 * Base for the search panel's menu items: it holds the owning panel and gives empty hooks for the
 * visibility, time and settings changes that SearchPanel broadcasts.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.view.MenuItemEntry;

public class ActionMenuItem extends MenuItemEntry {

    private SearchPanel owner;

    public ActionMenuItem(SearchPanel owner, int menuResId) {
        super(menuResId);
        this.owner = owner;
    }

    public void onVisibilityChanged(boolean expanded) {
    }

    public void onTimeChanged(boolean hasTime, long time) {
    }

    public void onSettingsChanged(FormScreen screen, Adjustments adjustments) {
    }

}
