package app.transit;

import android.app.PendingIntent;
import android.content.Context;

/**
 * One unit of work in a StepGroup. Subclasses implement start and isFinished and report through
 * notifyDone and notifyCancelled. The other hooks do nothing by default.
 */
public abstract class BaseStep {

    private Context context;
    private StepListener listener;
    private PendingIntent pendingIntent;

    public BaseStep(Context ctx) {
        context = ctx;
    }

    /**
     * Sets the listener for this step.
     * Used internally to allow the group to get information about the step's state.
     *
     * @param listener the listener to notify
     */
    final void setListener(StepListener listener) {
        // Holds one listener only; adding the step to another group replaces it.
        this.listener = listener;
    }

    /**
     * Gets the context of this step.
     *
     * @return a context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Indicates a started step has finished successfully.
     */
    protected final void notifyDone() {
        // Notifications sent before the step joins a group are dropped.
        if(listener != null) {
            listener.onDone();
        }
    }

    /**
     * Indicates this step was cancelled.
     *
     * @param finish the flag passed on to the listener
     */
    protected final void notifyCancelled(boolean finish) {
        // Cancellation reaches the group even if this step is otherwise finished.
        if(listener != null) {
            listener.onCancelled(finish);
        }
    }

    /**
     * Starts the procedures for this step.
     */
    protected abstract void start();

    /**
     * Pauses this step's execution.
     */
    public void pause() {

    }

    /**
     * Resumes this step after having been paused.
     */
    public void resume() {

    }

    /**
     * Called after the group has been marked as started.
     */
    public void stop() {

    }

    /**
     * Called when the group's steps are cancelled.
     *
     * @param finish the flag passed to the group's cancellation
     */
    public void onCancel(boolean finish) {

    }

    /**
     * Indicates whether the Step has concluded the work it needed to.
     *
     * @return whether to continue with a started group
     */
    protected abstract boolean isFinished();

    /**
     * Stored for subclasses. StepGroup.setPendingIntent sets it on every step added so far.
     */
    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    protected final PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
