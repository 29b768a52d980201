/*
 * Ends the hint fade-out started by ZoomHintPresenter.fadeOut: when the animation finishes with
 * state still 2, it hides the hint and resets state to 0.
 */
package app.transit;

import android.view.View;
import android.view.animation.Animation;

final class HintFadeOutListener implements Animation.AnimationListener {
    private ZoomHintPresenter presenter;

    HintFadeOutListener(ZoomHintPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // If the hint is shown again during the fade, state becomes 1 and the hint stays visible.
        if (presenter.state == 2) {
            presenter.hintView.setVisibility(View.GONE);
            presenter.state = 0;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // unused
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // unused
    }
}
