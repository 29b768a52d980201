/*
 * Runnable that, when run, hides the spinner on the fragment's current child if that child is a
 * TimetableFragment; onStateChanged posts it through a Handler.
 */
package app.transit;

import androidx.fragment.app.Fragment;

final class FragmentRefresher implements Runnable {
    private TimetableSearchFragment fragment;

    FragmentRefresher(final TimetableSearchFragment timetableFragment) {
        this.fragment = timetableFragment;
    }

    @Override
    public final void run() {
        final Fragment child = this.fragment.findChild();
        if (child instanceof TimetableFragment) {
            ((TimetableFragment)child).setSpinnerVisible(false);
        }
    }
}
