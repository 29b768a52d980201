/*
 * Pager adapter that gives the history pages their tab titles, mapping PAGE_TIMETABLES and
 * PAGE_POINTS to string resources looked up through the owning fragment.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class HistoryPagerAdapter extends PageCountAdapter {
    private TimetableSearchFragment fragment;

    HistoryPagerAdapter(final TimetableSearchFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        if (position == TimetableSearchFragment.PAGE_TIMETABLES) {
            return this.fragment.getString(R.string.history_title_timetables);
        }
        if (position == TimetableSearchFragment.PAGE_POINTS) {
            return this.fragment.getString(R.string.history_title_points);
        }
        // Any other position gets an empty title.
        return "";
    }
}
