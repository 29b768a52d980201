package app.transit;

import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a group of steps to perform before an action is finished.
 * <p>The group checks if all of its steps are finished and gives a callback when it is
 * ready.</p>
 * Steps are added with <code>addStep</code> and started with <code>startSteps()</code>.
 */
public class StepGroup implements StepListener {
    static {
        StepGroup.class.getSimpleName();
    }

    private final Context context;
    private boolean started = false;
    private boolean cancelled = false;
    /**
     * Steps are started, stopped, paused and resumed in the order they were added.
     */
    private List<BaseStep> steps = new ArrayList<>();
    private GroupCallback callback;
    /**
     * Guards onComplete so it fires at most once per group.
     */
    private boolean completed;

    public StepGroup(Context ctx, GroupCallback callback) {
        this.context = ctx;
        this.callback = callback;
    }

    /**
     * Starts all of its steps.
     */
    public final void startSteps() {
        // Steps start in order. A step that cancels during start prevents the remaining ones from
        // starting.
        for(BaseStep o : steps) {
            o.start();
            // Once set, cancelled stays true for the life of the group.
            if(cancelled) {
                return;
            }
        }

        // Even when all steps are done, completion waits for startGroup.
        checkAllReady();
    }

    /**
     * Sets a pending intent on all steps.
     *
     * @param pendingIntent the pendingIntent for a notification
     */
    public final void setPendingIntent(PendingIntent pendingIntent) {
        for(BaseStep o : steps) {
            o.setPendingIntent(pendingIntent);
        }
    }

    /**
     * Adds a step to this group.
     *
     * @param step the step to add
     */
    public final void addStep(BaseStep step) {
        steps.add(step);
        step.setListener(this);
    }

    /**
     * Completes only when every step is finished and startGroup has been called. An empty group
     * completes on startGroup.
     */
    private void checkAllReady() {
        for(BaseStep o : steps) {
            if(!o.isFinished()) {
                return;
            }
        }
        if(started && !completed) {
            finish();
            completed = true;
        }
    }

    private void finish() {
        callback.onComplete();
    }

    /**
     * Marks it as READY for finishing.<br>
     * To finish, it must receive a finished signal from all of its steps.
     */
    public final void startGroup() {
        // group is _now_ ready
        started = true;
        // Checked before the steps are stopped, so onComplete can fire before any stop call.
        checkAllReady();
        for(BaseStep o : steps) {
            o.stop();
        }
    }

    /**
     * Cancels all steps.
     *
     * @param finish the flag passed on to each step
     */
    public final void cancelSteps(boolean finish) {
        // group is no longer ready
        started = false;
        // started is cleared, so finished steps cannot complete the group until startGroup runs
        // again.
        for(BaseStep o : steps) {
            o.onCancel(finish);
        }
    }


    /**
     * Resumes all steps.
     */
    public final void resumeSteps() {
        for(BaseStep o : steps) {
            o.resume();
        }
    }

    /**
     * Pauses all steps.
     */
    public final void pauseSteps() {
        for(BaseStep o : steps) {
            o.pause();
        }
    }

    @Override
    public final void onDone() {
        checkAllReady();
    }

    public final boolean isStarted() {
        return started;
    }

    @Override
    public final void onCancelled(boolean finish) {
        // Ends a running startSteps loop. The step's flag is passed on unchanged.
        cancelled = true;
        callback.onFinished(finish);
    }
}
