/*
 * Read-only list view over a TimetableList: its size and elements follow the owner's items live,
 * and each element is the overview of that item's first schedule.
 */
package app.transit;

import java.util.AbstractList;

final class TimetableListView extends AbstractList {
    private TimetableList owner;

    TimetableListView(TimetableList container) {
        this.owner = container;
    }

    @Override
    public final int size() {
        return owner.items.size();
    }

    @Override
    public final Object get(int location) {
        return owner.items.get(location).getSchedule(0).getOverview();
    }
}
