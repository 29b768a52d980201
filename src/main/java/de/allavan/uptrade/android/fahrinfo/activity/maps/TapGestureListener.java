/*
 * Turns single and double taps on ScrollImageView into animated zooms through view.viewport, then
 * sets touchGuard animating so the steps run. A single tap keeps the scale and only moves the
 * tapped point toward the centre.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	private ScrollImageView view;

	TapGestureListener(ScrollImageView scrollImageView) {
		view = scrollImageView;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		super.onSingleTapConfirmed(motionEvent);

		boolean consume = false;

		int pointerCount = motionEvent.getPointerCount();
		if (pointerCount == 1) {
			//center the tapped point without changing the scale
			float currentScale = view.getScale();
			float focusX = motionEvent.getX();
			float focusY = motionEvent.getY();

			view.viewport.start(currentScale, currentScale, focusX, focusY);
			view.touchGuard.setAnimating(true);
			consume = true;
		}

		return consume;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent motionEvent) {
		super.onDoubleTap(motionEvent);

		boolean consume = false;

		int pointerCount = motionEvent.getPointerCount();
		if (pointerCount > 0) {
			//toggle between the maximum and the minimum scale around the tapped point
			float currentScale = view.getScale();
			// With minScale 1 and maxScale 5 the step is 0.4. At scale 1 the test value 1.4 is
			// below 5, so the target is 5. At scale 4.7 the test value is 5.1, so the target drops
			// to 1.
			float targetScale = currentScale + (0.1f * (view.maxScale - view.minScale));
			float focusX = motionEvent.getX();
			float focusY = motionEvent.getY();

			if (targetScale < view.maxScale) {
				targetScale = view.maxScale;
			} else {
				targetScale = view.minScale;
			}

			view.viewport.start(view.getScale(), targetScale, focusX, focusY);
			view.touchGuard.setAnimating(true);
			consume = true;
		}

		return consume;
	}
}
