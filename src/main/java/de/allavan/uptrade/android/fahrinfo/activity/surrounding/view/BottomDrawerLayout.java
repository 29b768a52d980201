/*
 * Lays out a single child as a drawer anchored to the bottom edge, shifted up by drawerHeight
 * pixels and animated with a Scroller. Content that implements DrawerContent drives it: it calls
 * setDrawerHeight during a drag and then releaseAt, which either keeps the released height or
 * passes on to snapTo or settleAt. snapTo picks a target state; when the child is not yet measured
 * at that height it requests a layout, so onMeasure sizes the child and onLayout then settles at
 * the measured height. settleAt notifies the listener and starts the animation, and computeScroll
 * moves the child one frame at a time through applyOffset, calling onSettled at the end.
 * maxDrawerHeight caps heights at what the child last measured.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class BottomDrawerLayout extends ViewGroup {

	static {
		BottomDrawerLayout.class.getSimpleName();
	}

	static final int STATE_COLLAPSED = 0;
	static final int STATE_OPEN_MAXIMUM = 1;
	static final int STATE_DRAGGING = 2;
	static final int STATE_OPEN_MINIMUM = 3;
	static final int STATE_MANUALHEIGHT = 5;
	static final int STATE_EXPANDED = 4;
	/**
	 * Static, so every instance shares it; it is set only while cancelTouch dispatches its cancel
	 * event.
	 */
	private static boolean cancellingTouch = false;
	private int currentOffset;
	private View drawerView = null;
	private DrawerContent drawerContent;
	private int visibleHeight;
	/**
	 * The height last offered to the child in onMeasure; applyOffset compares against it to decide
	 * whether a new layout is needed.
	 */
	private int requestedHeight;
	private int drawerHeight;
	private int peekHeight;
	/**
	 * The height the running animation heads for, or -1 when none runs.
	 */
	private int scrollTarget;
	private Handler handler;
	private Scroller scroller;
	/**
	 * Fling velocity that snapTo keeps for onLayout to use once the child has been measured.
	 */
	private float releaseVelocity;
	private float maxHeightFraction;
	/**
	 * The child's measured height when it came out smaller than offered, otherwise -1 for no cap;
	 * read by clampHeight.
	 */
	private int maxDrawerHeight;
	private int fullHeightLimit;
	private Drawable shadowDrawable;
	/**
	 * False from a touch down until the up or cancel seen in onInterceptTouchEvent.
	 */
	private boolean touchIdle;
	private long lastEventTime;
	private DrawerStateListener drawerListener;


	private int state;

	public BottomDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		shadowDrawable = null;
		drawerHeight = 0;
		peekHeight = 100;
		handler = new Handler();
		maxHeightFraction = 0.8f;
		drawerListener = null;
		drawerContent = null;
		maxDrawerHeight = -1;
		currentOffset = 0;
		state = STATE_COLLAPSED;
		touchIdle = true;
		lastEventTime = 0;
		scroller = new Scroller(context, new DecelerateInterpolator());

		Resources resources = context.getResources();
		// 600 dp in pixels, e.g. 1200 on a density-2.0 screen; releaseAt uses it as the fling
		// speed threshold in px/s.
		fullHeightLimit = Math.round(600 * resources.getDisplayMetrics().density);
	}

	private void onSettled() {
		// Clearing the target ends the animation branch in applyOffset before the listener and
		// content react.
		scrollTarget = -1;
		if(drawerListener != null) {
			drawerListener.onOpenStateChanged(state != STATE_COLLAPSED);
		}
		if(drawerContent != null) {
			drawerContent.onDrawerSettled();
		}
	}

	private void applyOffset(int height, boolean immediate) {
		int visHeight;
		int offset = Math.max(0, height);
		if(offset == 0 || drawerView != null) {
			int minHeight = (drawerContent == null ? 0 : drawerContent.getMinHeight());
			int maxHeight = getHeight();
			if(offset > maxHeight) {
				offset = maxHeight;
			}

			int clampedHeight;
			// The child's visible height: exact when immediate, at least the animation target
			// while animating, otherwise the offset plus peekHeight during drags. For example, a
			// parent of 1000 (peek 100) and an offset of 400 give 500. The result is then kept
			// between minHeight and the parent height.
			if(immediate) {
				visHeight = offset;
			} else if(scrollTarget >= 0) {
				visHeight = Math.max(scrollTarget, drawerView.getHeight());
			} else {
				visHeight = offset + peekHeight;
			}

			if(visHeight < minHeight) {
				clampedHeight = minHeight;
			} else {
				clampedHeight = visHeight;
			}

			if(clampedHeight > maxHeight) {
				clampedHeight = maxHeight;
			}


			boolean requestLayout;
			drawerHeight = offset;
			// offsetTopAndBottom is relative, so the child moves by the difference from
			// currentOffset: going from -200 to an offset of 300 moves it by -100.
			if(offset > 0 || drawerView != null) {
				int newOffset = -offset;
				drawerView.offsetTopAndBottom(newOffset - currentOffset);
				currentOffset = newOffset;
			}

			visibleHeight = clampedHeight;

			// A layout is requested only when the child must be measured at a new height;
			// otherwise a redraw is enough.
			if(immediate) {
				requestLayout = offset > 0 && drawerView.getMeasuredHeight() != clampedHeight && requestedHeight != clampedHeight;
			} else if(scrollTarget >= 0) {
				requestLayout = drawerView.getMeasuredHeight() < scrollTarget;
			} else {
				requestLayout = requestedHeight < offset;
			}

			if(requestLayout) {
				requestLayout();
			} else {
				invalidate();
			}

			// The child is hidden only once it has collapsed fully without animation.
			if(immediate && offset == 0) {
				if(drawerView != null) {
					drawerView.setVisibility(GONE);
				}
			} else {
				drawerView.setVisibility(VISIBLE);
			}
		} else {
			throw new IllegalStateException("Missing drawer view");
		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(drawerView != null) {
			if(state == STATE_MANUALHEIGHT) {
				// Manual heights are clamped again to the cap found by the last measure.
				drawerHeight = clampHeight(drawerHeight);
			}

			int drawerWidth = drawerView.getMeasuredWidth();
			int drawerMeasuredHeight = drawerView.getMeasuredHeight();
			int drawerLayoutHeight = Math.max(drawerMeasuredHeight, drawerHeight);
			// Child top = parent height − drawerHeight, and the child is laid out at least
			// drawerHeight tall: with a parent of 1000, drawerHeight 300 and a measured 250, it
			// spans 700 to 1000.
			int pl = b - t - drawerHeight;
			currentOffset = -drawerHeight;
			drawerView.layout(0, pl, drawerWidth + 0, pl + drawerLayoutHeight);

			// A layout requested by snapTo ends here. If the child measured to a height other than
			// the current one, the drawer animates there with the velocity snapTo kept, which is
			// then cleared.
			if(!changed && drawerMeasuredHeight != drawerHeight && state != STATE_COLLAPSED && state != STATE_MANUALHEIGHT) {
				cancelTouch();
				settleAt(drawerMeasuredHeight, releaseVelocity);
				releaseVelocity = 0;
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredHeight = getMeasuredHeight();
		boolean heightChanged = (measuredHeight != getHeight());

		if(heightChanged) {
			// A new parent height stops any animation, sets peekHeight to 10% of that height and
			// hides a collapsed drawer at once.
			stopScroll();
			peekHeight = (int)(getMeasuredHeight() * 0.1f);
			if(state == STATE_EXPANDED) {
				state = STATE_OPEN_MAXIMUM;
			}

			if(state == STATE_COLLAPSED) {
				if(drawerHeight != 0) {
					applyOffset(0, true);
				}
			} else if(state == STATE_EXPANDED || state == STATE_MANUALHEIGHT) {
				state = STATE_OPEN_MAXIMUM;
			}
		}

		if(drawerView != null && state != STATE_COLLAPSED) {
			LayoutParams lp = drawerView.getLayoutParams();
			int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
			// This local shadows the field; the field is written further down through
			// this.maxDrawerHeight.
			int maxDrawerHeight = (int)(getMeasuredHeight() * maxHeightFraction);
			int minHeight = (drawerContent == null ? 0 : drawerContent.getMinHeight());

			// The child is measured AT_MOST a height chosen by state: the content minimum for
			// OPEN_MINIMUM, the visible height for MANUALHEIGHT, the parent's full height while
			// DRAGGING, and otherwise maxHeightFraction of it (1000 × 0.8 = 800 by default).
			switch(state) {
				case STATE_DRAGGING:
					break;
				case STATE_OPEN_MINIMUM:
					measuredHeight = minHeight;
					break;
				case STATE_EXPANDED:
				case STATE_MANUALHEIGHT:
					measuredHeight = visibleHeight < minHeight ? minHeight : visibleHeight;
					break;
				default:
					measuredHeight = maxDrawerHeight;
			}

			// Unless the parent resized, the child is never offered less than the height it
			// currently shows.
			if(!heightChanged && measuredHeight < drawerHeight) {
				measuredHeight = drawerHeight;
			}


			requestedHeight = measuredHeight;

			int childHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
			drawerView.measure(childWidth, childHeight);
			childHeight = drawerView.getMeasuredHeight();

			if(heightChanged) {
				drawerHeight = childHeight;
			}

			// A child smaller than offered sets the height cap. && binds tighter than ||, so
			// EXPANDED always becomes OPEN_MAXIMUM, while DRAGGING does so only when the child is
			// shorter than the fractional maximum.
			if(childHeight < measuredHeight) {
				if(state == STATE_EXPANDED || state == STATE_DRAGGING && childHeight < maxDrawerHeight) {
					state = STATE_OPEN_MAXIMUM;
				}
				this.maxDrawerHeight = childHeight;
			} else {
				this.maxDrawerHeight = -1;
			}
		}
	}

	public void computeScroll() {
		if(scroller.computeScrollOffset()) {
			int ticks = scroller.getCurrY();
			boolean finished = scroller.isFinished();
			// The animation ends as soon as the target height is reached rather than waiting out
			// its duration; finished is passed as immediate so the last step sets the exact
			// height.
			if(!finished && ticks == scrollTarget) {
				scroller.forceFinished(true);
				finished = true;
			}

			applyOffset(ticks, finished);
			if(!finished) {
				invalidate();
			} else {
				onSettled();
			}
		}

	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts; it only notes whether a gesture is in progress, so cancelTouch knows
		// whether the children need a cancel.
		switch(ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchIdle = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchIdle = true;
		}
		return false;
	}


	public void addView(View child, int index, LayoutParams params) {
		// Allows one child only. The other addView overloads and inflation reach this method,
		// which records the child and links it when it is DrawerContent.
		if(this.getChildCount() > 0) {
			throw new IllegalStateException("Only one child view is allowed.");
		} else {
			stopScroll();

			drawerView = child;
			if(child instanceof DrawerContent) {
				drawerContent = (DrawerContent) child;
				drawerContent.setDrawerLayout(this);
			} else {
				drawerContent = null;
			}

			super.addView(child, index, params);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// The shadow is drawn just above the child's top edge, and only while drawerHeight is
		// positive.
		if(shadowDrawable != null && child == drawerView) {
			int contentTop = child.getTop();
			if(drawerHeight > 0) {
				int shadowHeight = shadowDrawable.getIntrinsicHeight();
				shadowDrawable.setBounds(child.getLeft(), contentTop - shadowHeight, child.getRight(), contentTop);
				shadowDrawable.draw(canvas);
			}
		}
		return result;
	}

	private void animateToHeight(int height, float velocity) {

		int d = drawerHeight;
		int deltaY = height - d;
		scrollTarget = height;

		int duration;
		// Without a velocity the duration is 800 ms per full parent height, e.g. 300 px of 1000
		// gives 240 ms. With a velocity in px/s it is distance / velocity, e.g. 600 px at 2000
		// gives 300 ms. The result is held to 250–500 ms, so 240 becomes 250; a negative velocity
		// gives a negative value, which also becomes 250.
		if (velocity == 0) {
			duration = (int) ((float) (Math.abs(deltaY) * 800) / (float) this.getHeight());
		} else {
			duration = (int) (Math.abs(deltaY) * 1000.0f / velocity);
		}

		if (duration >= 250) {
			duration = duration > 500 ? 500 : duration;
		} else {
			duration = 250;
		}

		scroller.startScroll(0, d, 0, deltaY, duration);
		invalidate();
	}

	/**
	 * Negative heights throw. At height 0, drawerContent, if present, is told about the collapse
	 * before the animation starts.
	 */
	private void settleAt(int height, float velocity) {
		if(height < 0) {
			throw new IllegalArgumentException("height < 0");
		} else {
			if(drawerListener != null) {
				// The listener hears the target height before the animation starts, not when it
				// ends.
				drawerListener.onHeightChanged(height);
			}

			if(height == 0 && drawerContent != null) {
				drawerContent.onDrawerCollapsed();
			}

			animateToHeight(height, velocity);
		}
	}

	private void cancelTouch() {
		// Throws if called again while the cancel is being dispatched to the children.
		if(cancellingTouch) {
			throw new IllegalStateException("Already cancelling touch");
		} else {
			if(!touchIdle) {
				cancellingTouch = true;
				long now = SystemClock.uptimeMillis();
				// A synthetic ACTION_CANCEL ends any drag the children are tracking before the
				// drawer moves on its own; MapsBottomView answers it by releasing at the current
				// height.
				MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
				int count = this.getChildCount();

				for(int i = 0; i < count; ++i) {
					View child = this.getChildAt(i);
					child.dispatchTouchEvent(cancel);
				}

				cancel.recycle();
				touchIdle = true;
				cancellingTouch = false;
			}

		}
	}

	public final void expand() {
		if(drawerView == null) {
			throw new IllegalStateException("Missing drawer view");
		} else if(state != STATE_COLLAPSED && state != STATE_EXPANDED && state != STATE_MANUALHEIGHT && state != STATE_OPEN_MINIMUM) {
			return;
		}

		cancelTouch();
		snapTo(STATE_OPEN_MAXIMUM, 0);
	}

	public final void collapse() {
		if(drawerView == null) {
			throw new IllegalStateException("Missing drawer view");
		} else {
			if(state != STATE_COLLAPSED) {
				cancelTouch();
				// The state changes before settleAt, so isOpen is already false and onSettled
				// later reports the drawer closed.
				state = STATE_COLLAPSED;
				settleAt(0, 0);
			}

		}
	}

	public final void releaseAt(int height, float velocity) {
		if(drawerView == null) {
			throw new IllegalStateException("Missing drawer view");
		}

		// The height is clamped to 0, to the child cap and to the parent height.
		int currentHeight = clampHeight(height < 0 ? 0 : height);
		int minHeight = (drawerContent == null ? 0 : drawerContent.getMinHeight());
		int fullHeightLimit = this.fullHeightLimit;
		int maxHeight = getHeight();
		if(currentHeight > maxHeight) {
			currentHeight = maxHeight;
		}

		float swipeVelocity = -velocity;

		// With a threshold of 1200, a velocity of -1500 collapses the drawer at speed 1500.
		// Otherwise, unless the height equals the parent's or the velocity exceeds 1200: with a
		// content minimum of 200, a release at 90 (under half) collapses, at 150 it snaps to the
		// minimum, and at or above 200 the drawer stays as released in EXPANDED state. The
		// remaining cases snap to DRAGGING.
		if((float) fullHeightLimit < swipeVelocity) {
			state = STATE_COLLAPSED;
			settleAt(0, swipeVelocity);
		} else if((float) fullHeightLimit >= velocity && currentHeight != maxHeight) {
			if(currentHeight < minHeight) {
				if(currentHeight < minHeight / 2) {
					state = STATE_COLLAPSED;
					settleAt(0, 0);
				} else {
					snapTo(STATE_OPEN_MINIMUM, 0);
				}
			} else {
				stopScroll();
				if(currentHeight != drawerHeight || state == STATE_MANUALHEIGHT) {
					state = STATE_EXPANDED;
					applyOffset(currentHeight, true);
				}

				onSettled();
			}
		} else {
			// The drawer is first placed at the released height and then animated toward the full
			// parent height.
			applyOffset(currentHeight, false);
			snapTo(STATE_DRAGGING, velocity);
		}

	}

	private void snapTo(int state, float velocity) {
		// Targets are maxHeightFraction of the parent for OPEN_MAXIMUM, the content minimum capped
		// at that for OPEN_MINIMUM, and the full parent height for DRAGGING. For example, a parent
		// of 1000, fraction 0.8 and minimum 250 give 800 and 250.
		int maxHeight = (int)(getHeight() * maxHeightFraction);
		int minHeight = Math.min(maxHeight, (drawerContent == null ? 0 : drawerContent.getMinHeight()));
		int newState = STATE_OPEN_MAXIMUM;

		int height;
		switch(state) {
			case STATE_OPEN_MINIMUM:
				height = minHeight;
				break;
			case STATE_OPEN_MAXIMUM:
				height = maxHeight;
				break;
			case STATE_DRAGGING:
				height = getHeight();
				break;
			default:
				throw new IllegalArgumentException("mode == " + state);
		}

		// After clamping to the child cap, the state follows the height that can actually be
		// reached. For example, OPEN_MAXIMUM ends as OPEN_MINIMUM when the cap equals the minimum.
		height = clampHeight(height);
		if(height <= 0) {
			height = 0;
			newState = STATE_COLLAPSED;
		} else if(height <= minHeight && minHeight != maxHeight) {
			newState = STATE_OPEN_MINIMUM;
		} else if(height > maxHeight) {
			newState = STATE_DRAGGING;
		}

		this.state = newState;
		// If the child is not yet measured at the target, the velocity is kept and a layout is
		// requested, and onLayout then settles at the measured height. A zero target, or a child
		// already measured there, settles right away.
		if(height != drawerView.getMeasuredHeight() && height != 0) {
			if(height != drawerHeight) {
				this.releaseVelocity = velocity;
				requestLayout();
			}
		} else {
			settleAt(height, velocity);
		}

	}

	public void setDrawerHeight(int height) {
		if(drawerView == null) {
			throw new IllegalStateException("Missing drawer view");
		}

		// Negative heights count as 0, and any animation stops before the drawer jumps.
		// applyOffset runs non-immediate, so the child keeps peekHeight of extra room.
		height = clampHeight(height < 0 ? 0 : height);
		stopScroll();
		if(height != drawerHeight) {
			state = STATE_MANUALHEIGHT;
			applyOffset(height, false);
		}

	}

	private int clampHeight(int height) {
		// A cap of -1 means no limit.
		return maxDrawerHeight >= 0 && height > maxDrawerHeight?maxDrawerHeight:height;
	}

	private void stopScroll() {
		scroller.forceFinished(true);
		scrollTarget = -1;
	}

	public final boolean isOpen() {
		return state != STATE_COLLAPSED;
	}

	/**
	 * Getter for drawerHeight
	 */
	public int getDrawerHeight() {
		return drawerHeight;
	}

	/**
	 * Setter for drawerAnimationListener
	 */
	public void setDrawerAnimationListener(DrawerStateListener drawerAnimationListener) {
		this.drawerListener = drawerAnimationListener;
	}

	/**
	 * Getter for maxHeightFraction
	 */
	public float getMaxHeightFraction() {
		return maxHeightFraction;
	}

	/**
	 * Setter for maxHeightFraction
	 */
	public void setMaxHeightFraction(float maxHeightFraction) {
		// Read by onMeasure and snapTo, so a change takes effect at the next measure or snap.
		this.maxHeightFraction = maxHeightFraction;
	}

	/**
	 * Getter for shadowDrawable
	 */
	public Drawable getShadowDrawable() {
		return shadowDrawable;
	}

	/**
	 * Setter for shadowDrawable
	 */
	public void setShadowDrawable(Drawable shadowDrawable) {
		this.shadowDrawable = shadowDrawable;
	}
}
