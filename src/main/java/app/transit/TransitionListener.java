/*
 * Counts end events from its owner's animators and forwards one start and one end to the owner's
 * callback for each run. A start is forwarded only if none has been forwarded since the last run
 * ended. When finishedCount reaches owner.animators.size(), the end is forwarded, the counters
 * clear and owner.reset() runs. With 3 animators, the third onAnimationEnd triggers the callback.
 */
package app.transit;

import android.view.View;

final class TransitionListener extends AnimatorListener {

    private AnimatorSet owner;
    private boolean ended = false;
    private int finishedCount = 0;

    TransitionListener(AnimatorSet owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(View item) {
        if (ended)
            return;
        // Blocks further start forwarding until the run's end resets this flag.
        ended = true;
        if (owner.callback != null)
            owner.callback.onAnimationStart(null);
    }

    @Override
    public final void onAnimationEnd(View item) {
        finishedCount += 1;
        if (finishedCount == owner.animators.size()) {
            if (owner.callback != null)
                owner.callback.onAnimationEnd(null);
            finishedCount = 0;
            ended = false;
            owner.reset();
        }
    }

}
