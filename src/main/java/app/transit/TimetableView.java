package app.transit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Encapsulates a view that can display timetables.
 */
public abstract class TimetableView {

    /**
     * Sets whether the earlier and later controls are shown.
     * 
     * @param earlierLaterEnabled
     *            indicates whether to show the earlier and later controls
     */
    public abstract void setEarlierLaterEnabled(boolean earlierLaterEnabled);

    /**
     * Indicates whether this instance is the graphical timetable layout.
     * 
     * @return whether this instance is the graphical timetable layout
     */
    public abstract boolean matchesLayout();

    /**
     * Notification that this instance and underlying resources (and views)
     * should be released.
     */
    public abstract void release();

    /**
     * Called with the saved state when the fragment is created again.
     * 
     * @param savedInstanceState
     */
    public void restoreState(Bundle savedInstanceState) {

    }

    /**
     * Binds the given timetable to this view.
     * 
     * @param timetable
     *            the data source that should be used
     */
    public abstract void bind(Itinerary timetable);

    /**
     * Called in order to retrieve the view that represents this instance.
     * 
     * @param container
     *            the container in which the view should be embedded
     * @return the view that represents this instance
     */
    public abstract View createView(ViewGroup container);

    /**
     * Default does nothing; subclasses override when they need lifecycle work.
     */
    public void onPause() {
        // NOOP
    }

    /**
     * Default does nothing, so views without pause handling need not override.
     */
    public void onStart() {
        // noop
    }

    /**
     * TimetableFragment calls this from onSaveInstanceState with the outgoing bundle; by default
     * nothing is stored.
     */
    public void onSaveState(Bundle bundle) {
        // NOOP
    }
}
