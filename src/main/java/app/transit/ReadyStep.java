package app.transit;

import android.content.Context;

/**
 * Step that is finished as soon as it has been started.
 */
public class ReadyStep extends BaseStep {
    /**
     * 0 until start runs, then 1. No notifyDone is sent; the group sees completion in its own
     * checks.
     */
    private int state = 0;

    static {
        ReadyStep.class.getSimpleName();
    }

    public ReadyStep(Context ctx) {
        super(ctx);

    }

    @Override
    protected final void start() {
        state = 1;
    }

    @Override
    protected final boolean isFinished() {
        return state == 1;
    }
}
