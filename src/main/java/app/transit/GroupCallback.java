package app.transit;

/**
 * Outcome of a group: onComplete fires at most once, onFinished each time a step cancels.
 */
public interface GroupCallback {
    /**
     * Indicates this group finished successfully.
     */
    public void onComplete();

    /**
     * Indicates a step of this group was cancelled.
     *
     * @param finish the flag given by the cancelled step
     */
    public void onFinished(boolean finish);
}
