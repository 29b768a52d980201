package app.transit;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that resizes a view vertically or horizontally.
 */
public class ViewResizeAnimation extends Animation {
	
	private static final String TAG = ViewResizeAnimation.class.getSimpleName();

	private final View view; // must not be null
	private final boolean vertical; // true -> vertical, false -> horizontal
	private final int startSize; // animation start size [px]
	private final int maxSize; // max. size during animation; used for padding
	private final int endSize; // animation end size [px]
	private final ViewGroup.LayoutParams layoutParams; // must not be null
	private final int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private int delta; // endSize - startSize

	private int state;
	private final static int PAD_NONE   = 0;
	private final static int PAD_LEFT   = 1;
	private final static int PAD_TOP    = 2;
	private final static int PAD_RIGHT  = 3;
	private final static int PAD_BOTTOM = 4;

	/**
	 * Construct an animation that expands or shrinks the given view vertically (i.e. changes its height).
	 */
	public ViewResizeAnimation(View view, int startSize, int endSize) {
		// Padding stays untouched until finish() picks a side.
		state = PAD_NONE;
		this.view = view;
		this.startSize = startSize;
		this.endSize = endSize;
		this.maxSize = Math.max(startSize, endSize);
		delta = endSize - startSize;
		vertical = true;
		layoutParams = this.view.getLayoutParams();
		paddingLeft   = view.getPaddingLeft();
		paddingTop    = view.getPaddingTop();
		paddingRight  = view.getPaddingRight();
		paddingBottom = view.getPaddingBottom();
		// The height is forced to startSize right away, before the first frame runs.
		layoutParams.height = startSize;
	}

	/**
	 * Apply the amount by which the current size is below the maximum size to the bottom padding.
	 */
	public final void finish() {
		state = PAD_BOTTOM;
	}

	/**
	 * Only a negative padSize shrinks the chosen side; zero or positive restores the padding
	 * captured in the constructor. Example: maxSize 200, currSize 150 gives -50, so bottom padding
	 * drops by 50 px.
	 */
	private void applyPadding(final int padSize) {
		if (state == PAD_NONE)
			return;

		int pl = paddingLeft;
		int pt = paddingTop;
		int pr = paddingRight;
		int pb = paddingBottom;
		if (padSize < 0) {
			switch (state) {
			case PAD_LEFT:   pl += padSize; break;
			case PAD_TOP:    pt += padSize; break;
			case PAD_RIGHT:  pr += padSize; break;
			case PAD_BOTTOM: pb += padSize; break;
			default: break;
			}
		}
		view.setPadding(pl, pt, pr, pb);
	}

	/**
	 * Has no effect unless finish() has been called.
	 */
	public final void resetPadding() {
		applyPadding(0);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: start 100, end 300, interpolatedTime 0.5 gives 200.
		int currSize = startSize + Math.round(delta * interpolatedTime);
		if (vertical)
			layoutParams.height = currSize;
		else
			layoutParams.width = currSize;

		// The last frame restores the original padding.
		if (interpolatedTime >= 1.0f)
			applyPadding(0);
		else
			applyPadding(currSize - maxSize);

		// Changed layout params only take effect after a new layout pass.
		view.requestLayout();
	}

	/**
	 * Tells the framework that this animation changes the view's bounds.
	 */
	@Override
	public boolean willChangeBounds() {
		return true;
	}

}
