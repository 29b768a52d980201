/*
 * Serves as the bottom drawer's content: a header with title and subtitle above a container that
 * shows the ExpandViewManager's current item. Vertical drags that start above the container resize
 * the drawer through setDrawerHeight. On release, the height and a velocity from SpeedTracker go
 * to releaseAt, which decides where the drawer settles. interactionState is 0 when idle, 1 while
 * dragging and 2 while ignoring touches; the drawer switches ignoring on when it starts collapsing
 * and off once it settles. getMinHeight, the children above the container plus the current item's
 * height, tells the drawer how small it may open.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.SpeedTracker;
import app.transit.StringUtils;

public class MapsBottomView extends LinearLayout implements DrawerContent, ExpandHost {

    static {
        MapsBottomView.class.getSimpleName();
    }

    private BottomDrawerLayout drawerLayout;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private ViewGroup container;
    private ExpandViewManager<?> expandManager;

    private SpeedTracker velocityTracker = new SpeedTracker();
    /**
     * Screen Y of the ACTION_DOWN that began the drag.
     */
    private float touchOffset;
    /**
     * The drawer's height when the drag began.
     */
    private int startDrawerHeight;
    private int[] screenLocation = new int[2];
    private int interactionState;

    public MapsBottomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        drawerLayout = null;
        touchOffset = 0.0f;
        startDrawerHeight = 0;
        interactionState = 0;
        container = null;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) this.findViewById(R.id.tvTitle);
        this.subtitleView = (TextView) this.findViewById(R.id.tvSubtitle);
        container = (ViewGroup) this.findViewById(R.id.container_extra);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (interactionState == 2) {
            return true;
        }
        int action = event.getActionMasked();
        // Screen coordinates are used because this view moves while the drawer resizes, which
        // would shift local Y between events.
        this.getLocationOnScreen(screenLocation);
        int y0 = screenLocation[1];
        float absY = event.getY() + y0;
        getMinHeight();
        // Dragging up grows the drawer: a drag that started at height 300 with the finger at
        // screen y 1000, now at 900, gives 300 + 1000 − 900 = 400.
        int potentialDrawerHeight = Math.round(this.startDrawerHeight + touchOffset - absY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch starting on the container does not begin a drag.
                if (event.getY() >= container.getTop()) {
                    break;
                }
                touchOffset = absY;
                startDrawerHeight = this.drawerLayout.getDrawerHeight();
                velocityTracker.addSample(0f, absY, event.getEventTime());
                // Stops any running drawer animation where it is; the height passed is the current
                // one.
                this.drawerLayout.setDrawerHeight(this.startDrawerHeight);
                interactionState = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (interactionState == 1) {
                    interactionState = 0;
                    float releaseVelocity = 0.0f;
                    int targetHeight;
                    // A cancel releases at the drawer's current height with no velocity, so the
                    // outcome depends on height alone.
                    if (action == MotionEvent.ACTION_CANCEL) {
                        targetHeight = this.drawerLayout.getDrawerHeight();
                    } else {
                        targetHeight = potentialDrawerHeight;
                        velocityTracker.addSample(0f, absY, event.getEventTime());
                        velocityTracker.computeSpeed();
                        // Negated before it is passed on; releaseAt collapses the drawer when this
                        // value is below minus its threshold.
                        releaseVelocity = -velocityTracker.getSpeedY();
                    }
                    this.drawerLayout.releaseAt(targetHeight, releaseVelocity);
                    // The samples are dropped so the next drag starts a fresh velocity estimate.
                    velocityTracker.reset();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (interactionState == 1) {
                    int numHistSamples = event.getHistorySize();
                    // Adds the samples batched into this move event, each shifted by the current
                    // screen offset, so the velocity sees every intermediate point.
                    for (int i = 0; i < numHistSamples; i++) {
                        velocityTracker.addSample(0f, y0 + event.getHistoricalY(i), event.getHistoricalEventTime(i));
                    }
                    velocityTracker.addSample(0f, absY, event.getEventTime());
                    this.drawerLayout.setDrawerHeight(potentialDrawerHeight);
                    break;
                }
                break;
        }
        // Every event is consumed, including while interactions are ignored and for touches on the
        // container.
        return true;
    }

    public void setDrawerLayout(BottomDrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public int getMinHeight() {
        int h = 0;
        int count = this.getChildCount();

        // Sums the heights and vertical margins of the children above the container, stopping at
        // the container. For example, a 60 px title and a 40 px subtitle, each with 8 px of top
        // plus bottom margin, give 116, and the current item's height is added to that.
        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child == container) {
                break;
            }
            h = h + child.getHeight();
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            h = h + (lp.topMargin + lp.bottomMargin);
        }

        h = h + (expandManager != null ? expandManager.getCurrentHeight() : 0);
        return h;
    }

    public final void onDrawerCollapsed() {
        // Touches are ignored while the collapse animation runs; onDrawerSettled turns them back
        // on. expandManager must already be set.
        setIgnoreInteractions(true);
        expandManager.releaseCurrent();
    }

    public final void onDrawerSettled() {
        setIgnoreInteractions(false);
        // A drawer that settled closed also releases the current item.
        if (!drawerLayout.isOpen()) {
            expandManager.releaseCurrent();
        }
    }

    public void setIgnoreInteractions(boolean ignore) {
        if (ignore) {
            interactionState = 2;
        } else if (interactionState == 2) {
            interactionState = 0;
        }
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setClientView(View view) {
        // The same view is left in place; any other view replaces whatever the container held, and
        // null just empties it.
        if (container.getChildAt(0) != view) {
            container.removeAllViews();
            if (view != null) {
                container.addView(view);
            }
        }
    }

    public void setExpandViewManager(ExpandViewManager<?> ExpandViewManager) {
        this.expandManager = ExpandViewManager;
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            if (title != null) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(title);
            } else {
                this.titleView.setVisibility(View.INVISIBLE);
            }
        }
        this.titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        if (this.subtitleView != null) {
            // When StringUtils.isGraphic rejects the text, the subtitle becomes GONE and frees its
            // space, whereas setTitle hides a null title as INVISIBLE and keeps its space.
            if (StringUtils.isGraphic((CharSequence) subTitle)) {
                this.subtitleView.setVisibility(View.VISIBLE);
                this.subtitleView.setText(subTitle);
            } else {
                this.subtitleView.setVisibility(View.GONE);
            }
        }
    }
}
