package app.transit;

/**
 * Callbacks from StopVerificationDialog; onStateChanged arrives at most once per dialog.
 */
public interface VerificationListener {

    /**
     * A trip was accepted or one of its points was chosen.
     */
    void onTripSelected(Itinerary trip);

    /**
     * Trip points were updated.
     */
    void onTripUpdated(Itinerary trip, Itinerary candidate, boolean final_);

    /**
     * Verification finished.
     *
     * Canceled if no result was applied to the trip.
     */
    void onStateChanged(StopVerificationDialog dialog, boolean canceled);

}
