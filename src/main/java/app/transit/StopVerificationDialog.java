/*
 * Verifies the start, via and destination points of a copied trip by running a TimetableRequest
 * and reacting to its progress callbacks. When a result carries alternative points for a key, the
 * request is cancelled and a choice dialog opens. The user's pick is written to both the pending
 * candidate and the trip, validation repeats for the remaining points, and verification restarts
 * from the trip. Accepted results replace the trip's points while keeping its options, and the
 * VerificationListener receives selection and update callbacks plus at most one final state
 * callback.
 */
package app.transit;

import android.app.AlertDialog;
import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;
import java.util.List;

public class StopVerificationDialog extends AbstractKmAction implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, TimetableFetchListener {

    private static final String TAG = StopVerificationDialog.class
            .getSimpleName();

    /**
     * Copy of the caller's itinerary that verification updates.
     */
    private Itinerary trip;
    /**
     * Candidate whose points are being checked; the dialog's selection is applied to it.
     */
    private Itinerary pendingTrip = Itinerary.EMPTY;
    /**
     * Valid results collected since the last reset; its first entry is copied into the trip.
     */
    private TimetableList requestState = new TimetableList();
    private VerificationListener listener;
    private ErrorDetail verificationResult;

    private TimetableRequest validator;

    private PointAdapter alternativesAdapter;
    /**
     * Point key whose alternatives the open dialog lists: 0 start, 1 destination, otherwise via.
     */
    private int selectedIndex;
    private ArrayList<AbstractPoint> alternatives;

    /**
     * True while a choice dialog is open; progress updates are ignored meanwhile.
     */
    private boolean awaitingChoice = false;
    private boolean changed = false;
    /**
     * Together with finished, makes onStateChanged fire at most once.
     */
    private boolean notified = false;
    private boolean finished = false;

    public StopVerificationDialog(Itinerary trip, VerificationListener listener) {
        // Copy the trip into a fresh instance of the same kind
        if (trip instanceof PersonalTimetable) {
            // Same concrete kind as the input, falling back to KmScheduleResponse for any other
            // itinerary.
            this.trip = new PersonalTimetable();
        } else {
            this.trip = new KmScheduleResponse();
        }
        this.trip.copyFrom(trip);

        // Make sure the via point is present
        if (!trip.isPointPresent(2)) {
            this.trip.setPoint((AbstractPoint) null, 2);
        }

        this.listener = listener;
    }

    public Itinerary getTrip() {
        return trip;
    }

    @Override
    protected void onAttached() {
        // Verification starts as soon as the action is attached.
        startVerification();
    }

    private void startVerification() {
        validator = new TimetableRequest(trip);
        validator.start(this);
    }

    private void cancelValidator() {
        if (validator != null) {
            validator.cancel();
        }
    }

    @Override
    public void onProgress(PersonalTimetableRequest progress) {
        // Ignore late updates that come from halted requests
        if (awaitingChoice || isCancelled()) {
            return;
        }

        Itinerary candidate = progress.getTimetable();
        if (!candidate.isPresent()) {
            // Only the first error is kept as the result; an empty result does not end
            // verification here.
            if (verificationResult == null) {
                verificationResult = progress.getResponseException();
            }
            return;
        }

        if (candidate instanceof PersonalTimetable) {
            if (!candidate.isPresent()) {
                cancel();
                return;
            }

            // A personal timetable is applied at once as a final update when no point needs a
            // choice.
            if (validateTrip(candidate)) {
                changed = true;
                listener.onTripSelected(candidate);
                replaceTrip(trip, candidate);
                listener.onTripUpdated(trip, candidate, true);
            }
            return;
        }

        TripSchedule s = candidate.getSchedule(0);
        // A result counts only if its first schedule exists and carries no error.
        boolean valid = s.isPresent() && !s.getError().isPresent();

        // Only the first result is checked for points that need a choice
        if (requestState.getEntryCount() == 0) {
            // validateTrip runs before the schedule check, so a choice dialog can open even for an
            // errored result.
            valid = validateTrip(candidate) && valid;
            if (valid) {
                listener.onTripSelected(candidate);
            } else {
                // A rejected first result clears the collected state, so the next progress is
                // checked again.
                requestState.reset();
            }
        }

        // Collect valid results and notify the listener
        if (valid) {
            changed = true;
            requestState.add(candidate);
            // Only the first valid result is copied into the trip and reported as final; later
            // ones are passed as non-final updates and leave the trip unchanged.
            if (requestState.getEntryCount() == 1) {
                replaceTrip(trip, requestState);
                listener.onTripUpdated(trip, requestState, true);
            } else {
                listener.onTripUpdated(trip, requestState, false);
            }
        }
    }

    public ErrorDetail getResult() {
        return verificationResult;
    }

    private static void replaceTrip(Itinerary target, Itinerary source) {
        // The target's options are saved first and restored after copyFrom, so they survive the
        // copy.
        ProviderDomainList domains = target.getOptions();
        target.copyFrom(source);
        target.setOptions(domains);
    }

    private boolean validateTrip(Itinerary itinerary) {
        pendingTrip = itinerary;

        // Points to check: start, via (if present) and destination
        int[] requiredPoints;
        if (itinerary.isPointPresent(2)) {
            // The order start, via, destination decides which point is asked about first.
            requiredPoints = new int[]{ 0, 2, 1 };
        } else {
            requiredPoints = new int[]{ 0, 1 };
        }

        // Determine whether a user choice is required
        for (int i = 0; i < requiredPoints.length; i++) {
            int key = requiredPoints[i];
            List<AbstractPoint> verifiedPoints = itinerary.getVerifiedPoints(key);
            // The first point with alternatives halts the request and opens a dialog; remaining
            // points are asked about after this choice.
            if (verifiedPoints.size() > 0) {
                awaitingChoice = true;
                cancelValidator();
                showChoiceDialog(verifiedPoints, key, this);
                return false;
            }
        }

        return true;
    }

    private void showChoiceDialog(List<AbstractPoint> points, int index,
                                  DialogInterface.OnClickListener listener) {
        selectedIndex = index;
        String title = null;
        if (index == 0) {
            title = getContext().getResources().getString(
                    R.string.Request_response_verified_start);
        } else if (index == 1) {
            title = getContext().getResources().getString(
                    R.string.Request_response_verified_destination);
        } else {
            title = getContext().getResources().getString(
                    R.string.Request_response_verified_via);
        }
        new AlertDialog.Builder(getActivity()).setTitle(title)
                .setAdapter(updateAdapter(points), listener)
                .setOnCancelListener(this).create().show();
    }

    @Override
    public void cancel() {
        // Captured before super.cancel, so only the first cancel stops the request and reports
        // canceled.
        boolean cancelled = isCancelled();
        super.cancel();
        if (!cancelled) {
            cancelValidator();
            notifyListenerState(true);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Itinerary candidate = pendingTrip;

        // Apply choice selection
        AbstractPoint place = alternativesAdapter.getItem(which);
        // Clearing this key's alternatives lets revalidation move on to the next point instead of
        // asking again.
        candidate.getVerifiedPoints(selectedIndex).clear();
        candidate.setPoint(place, selectedIndex);

        // The trip gets the same point, since verification restarts from the trip rather than the
        // candidate.
        trip.setPoint(place, selectedIndex);
        listener.onTripSelected(trip);

        // Validate choice selection
        if (validateTrip(candidate)) {
            awaitingChoice = false;
            startVerification();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the dialog cancels the whole verification.
        cancel();
    }

    private PointAdapter updateAdapter(List<AbstractPoint> points) {
        // One adapter and backing list are created once and refilled for each dialog.
        if (alternativesAdapter == null) {
            alternatives = new ArrayList<>(points.size());
            alternativesAdapter = new PointAdapter(getContext(), alternatives);
            alternativesAdapter.setLoader(FilterCallback.create());
        } else {
            alternatives.clear();
        }

        alternatives.addAll(points);
        alternativesAdapter.notifyDataSetChanged();
        return alternativesAdapter;
    }

    @Override
    public void onFinished() {
        // Canceled means no valid result was applied during the run.
        notifyListenerState(!changed);
        finished = true;
    }

    private void notifyListenerState(boolean canceled) {
        // The first notification wins: finished is set here, so any later cancel or onFinished
        // call is skipped.
        if (!notified && !finished) {
            notified = canceled;
            finished = true;
            listener.onStateChanged(this, canceled);
        }
    }

}
