/*
 * Menu item that calls the panel's reset when selected and reports the click as handled.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class ResetMenuItem extends ActionMenuItem {

    private SearchPanel owner;

    ResetMenuItem(SearchPanel owner) {
        super(owner, R.id.timetable_search_reset);
        this.owner = owner;
    }

    @Override
    public final boolean onClick() {
        owner.reset();
        return true;
    }

}
