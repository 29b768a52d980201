/*
 * Receives the results of the fragment's earlier/later searches. A successful update is written
 * back either into the parent list, at the id the fragment holds, or as the fragment's whole
 * timetable, and then the view is rebuilt. A state change from the current pending task hides the
 * spinner and clears that task.
 */
package app.transit;

final class TimetableCallback implements VerificationListener {
    private TimetableFragment fragment;

    TimetableCallback(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTripUpdated(Itinerary old, Itinerary updated, boolean success) {
        if (!success) {
            return;
        }
        Itinerary tt = fragment.getTimetable();
        Itinerary parent = tt.getParent();
        int index = fragment.getTimetableId();
        // The parent path applies only when the shown timetable sits inside a list and the
        // fragment holds a non-negative id; TimetableList.setPoint treats that id as a state id,
        // not a list position.
        if (parent.isPresent() && index >= 0) {
            parent.setPoint(updated, index);
            fragment.setTimetableId(index);
        } else {
            fragment.setTimetable(updated, true);
        }
        fragment.rebuildContentView();
    }

    @Override
    public final void onTripSelected(Itinerary selected) {
    }

    @Override
    public final void onStateChanged(StopVerificationDialog task, boolean ready) {
        // Comparing with pendingTask ignores tasks that a newer search has already replaced, so an
        // old task cannot hide the spinner of the current one.
        if (task == fragment.pendingTask) {
            fragment.setSpinnerVisible(false);
            fragment.pendingTask = null;
        }
    }
}
