package app.transit;

/**
 * Implemented by StepGroup to hear from its steps.
 */
interface StepListener {

    /**
     * Called when the step has finished its operation.
     */
    public void onDone();

    /**
     * Called when the step has been cancelled.
     *
     * @param finish the flag passed on to the group's callback
     */
    public void onCancelled(boolean finish);
}
