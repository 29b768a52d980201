/*
 * Menu handler that flips the stored graphical/table timetable setting and sets the menu icon to
 * the other layout. It then has the fragment rebuild, so getTimetableView creates the view that
 * matches the new setting.
 */
package app.transit;

import android.view.MenuItem;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class LayoutToggleListener implements MenuItem.OnMenuItemClickListener {
    private TimetableFragment fragment;

    LayoutToggleListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (TimetableFragment.isGraphicLayout()) {
            AppSettings.getInstance().setGraphicalTimetableEnabled(false);
            fragment.layoutSwitchItem.setIcon(R.drawable.ic_action_timetable_layout_graphic);
        } else {
            AppSettings.getInstance().setGraphicalTimetableEnabled(true);
            fragment.layoutSwitchItem.setIcon(R.drawable.ic_action_timetable_layout_table);
        }
        fragment.rebuildContentView();
        // Returning false leaves the click unconsumed, so the normal options-item handling still
        // runs.
        return false;
    }
}
