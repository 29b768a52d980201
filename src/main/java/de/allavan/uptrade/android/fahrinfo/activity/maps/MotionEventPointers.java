/*
 * MotionEventWrapper for events with several pointers; it passes pointer-indexed coordinates and
 * the pointer count straight to the wrapped MotionEvent.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.view.MotionEvent;

/**
 * MotionEvent wrapper that contains multiple pointers
 */
public final class MotionEventPointers extends MotionEventWrapper {
	
	protected MotionEventPointers(MotionEvent event) {
		super(event);
	}

	@Override
	public final float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	@Override
	public final float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}

	@Override
	public final int getPointerCount() {
		return event.getPointerCount();
	}
}
