package app.transit;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

/**
 * Shows a fading hint on how many icons the map displays at the current zoom.
 */
public class ZoomHintPresenter implements SurroundingAttachListener, FilterStateListener {
    private static final String TAG = ZoomHintPresenter.class.getSimpleName();

    final SurroundingController controller;

    final TextView hintView;


    /**
     * state of this object:
     * <ul>
     * <li>0: initial, unknown</li>
     * <li>1: hint visible, displaying for some time</li>
     * <li>2: hint visisble, fade out animation running</li>
     * </ul>
     */
    int state = 0;

    /**
     * state of the hint:
     * <ul>
     * <li>0: no icons</li>
     * <li>1: some icons</li>
     * <li>2: all icons</li>
     * </ul>
     * should be initialized with {@code 2} (all icons), so we get a consistent
     * initial state, if the first state change notification comes with no
     * changed state.
     */
    int hintState = 2;

    private Runnable hideTask = new HideHintTask(this);
    private Runnable updateTask = new UpdateHintTask(this);


    public ZoomHintPresenter(SurroundingController controller, TextView hintView) {
        // Hidden until the first update decides what to show.
        hintView.setVisibility(View.GONE);

        this.controller = controller;
        this.hintView = hintView;

        controller.getMapState().addListener(this);
    }


    @Override
    public final void onFilterChanged(FilterState filterState) {
        // Removing before posting collapses a burst of notifications into one pending update.
        hintView.removeCallbacks(updateTask);
        hintView.post(updateTask);
    }

    @Override
    public final void onAttached(SurroundingController controller, MapController mapController) {
        hintView.removeCallbacks(updateTask);
        hintView.post(updateTask);
    }

    private void showHint(int showState, int text) {
        // An unchanged state neither changes the text nor restarts the hide timer.
        if (hintState == showState) {
            return;
        }

        hintState = showState;

        hintView.removeCallbacks(hideTask);
        // Every change restarts the 4 s display time.
        hintView.postDelayed(hideTask, 4000L);
        hintView.setText(text);

        // While already visible only the text changes, with no new fade-in.
        if (state == 1) {
            return;
        }
        state = 1;

        // Cancels a running fade-out. State is already 1, so that animation's end listener leaves
        // the hint visible.
        if (hintView.getAnimation() != null) {
            hintView.getAnimation().cancel();
        }
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500L);
        hintView.setVisibility(View.VISIBLE);
        hintView.startAnimation(animation);
    }

    final void fadeOut() {
        // Only a fully shown hint fades out, so repeated calls are ignored.
        if (state != 1) {
            return;
        }
        state = 2;

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500L);
        animation.setAnimationListener(new HintFadeOutListener(this));
        hintView.clearAnimation();
        hintView.startAnimation(animation);
    }

    void updateHint() {
        boolean noIcons = false;
        boolean noRadius = true;
        boolean someIcons = false;
        final List<AbstractLayer> layers = controller.getLayers().getLayers();
        final MapCamera mapObjects = controller.getCamera();

        for (int i = 0; i < layers.size(); i++) {
            // -1 means the layer is ignored. Priority 1 counts as both no icons and some icons.
            // For example, priorities [2, 1] give "some icons", [0] gives "no icons", and [2]
            // gives "all icons".
            final int priority = layers.get(i).getPriority(mapObjects);
            if (priority == -1) {
                continue;
            }
            noRadius = false;

            if (priority <= 1) {
                noIcons = true;
            }
            if (priority > 0) {
                someIcons = true;
            }
        }

        final int showState;
        if (noRadius) {
            showState = -1;
        } else if (!someIcons) {
            showState = 0;
        } else if (noIcons) {
            showState = 1;
        } else {
            showState = 2;
        }

        if (showState == -1) {
            // Resets to 2, the documented initial value, so the next visible state shows again.
            hintState = 2;  // consistent state
            fadeOut();
        } else if (showState <= 0) {
            showHint(0, R.string.surrounding_zoom_no_icons);
        } else if (showState <= 1) {
            showHint(1, R.string.surrounding_zoom_less_icons);
        } else {
            showHint(2, R.string.surrounding_zoom_all_icons);
        }
    }
}
