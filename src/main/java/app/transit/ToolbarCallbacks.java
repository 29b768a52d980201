/*
 * Search panel that passes toolbar actions to the owning TimetableSearchFragment: reset, time
 * clicks, opening AdjustmentsFragment under request code 34, and activation, which either submits
 * or cancels the search.
 */
package app.transit;

import android.content.Context;

final class ToolbarCallbacks extends SearchPanel
{
    private TimetableSearchFragment fragment;

    ToolbarCallbacks(final TimetableSearchFragment fragment, final Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected final void reset() {
        this.fragment.resetSearch();
    }

    @Override
    protected final void onTimeClicked() {
        this.fragment.launchTimetableOptions();
    }

    @Override
    protected final void search() {
        final TimetableSearchFragment fragment = this.fragment;
        Adjustments adjustments = null;
        final Itinerary timetable = fragment.getTimetable();
        if (timetable != null) {
            adjustments = timetable.getAdjustments();
        }
        // With no timetable, the screen receives null adjustments.
        AdjustmentsFragment screen = new AdjustmentsFragment(adjustments, "vba");
        screen.setTargetFragment(fragment, 34);
        fragment.startFragment(screen);
    }

    @Override
    public final void setActive(final boolean active) {
        // Activating submits the search; deactivating drops any pending verification.
        if (active) {
            this.fragment.submitSearch();
        }
        else {
            this.fragment.cancelRequest();
        }
    }
}
