/*
 * Menu item for search adjustments that runs the panel's search when selected. On each settings
 * change it is visible only when a screen exists and has a content block. Its icon then switches
 * to the changed variant when adjustments are given and AdjustmentUtil reports they don't match
 * the screen; null adjustments keep the plain icon.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class AdjustmentsMenuItem extends ActionMenuItem {

    private SearchPanel searchPanel;

    AdjustmentsMenuItem(SearchPanel searchPanel) {
        super(searchPanel, R.id.timetable_search_adjustments);
        this.searchPanel = searchPanel;
    }

    @Override
    public final boolean onClick() {
        searchPanel.search();
        return true;
    }

    @Override
    public final void onSettingsChanged(FormScreen screen, Adjustments adjustments) {
        super.onSettingsChanged(screen, adjustments);
        boolean visible = (screen != null) && screen.hasContentBlock();
        setVisible(visible);
        if (visible) {
            boolean changed = (adjustments != null) && (!AdjustmentUtil.matchesAdjustments(screen, adjustments));
            int resId = changed ? R.drawable.ic_action_settings_changed : R.drawable.ic_action_settings;
            setIconResId(resId);
        }
    }

}
