package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.view.MotionEvent;

/**
 * Implementation einer Alles-fuer-alle-Loesung, damit der Touch-Event-Handler der
 * {@link ScrollImageView} fuer die verschiedenen Android-Betriebssysteme funktioniert. Ohne
 * Multitouch-Unterstuetzung wird nur ein Pointer geliefert.
 */
public class MotionEventWrapper {

	/**
	 * Accessors without a pointer index read this event directly.
	 */
	protected MotionEvent event;

	protected MotionEventWrapper(MotionEvent evt) {
		this.event = evt;
	}

	/**
	 * Building MotionEventPointers raises VerifyError where the platform lacks the multitouch
	 * methods. In that case a single-pointer wrapper is used.
	 */
	public static MotionEventWrapper obtain(MotionEvent evt) {
		MotionEventWrapper wrapper;
		try {
			// auf aelteren APIs schlaegt die Verifikation fehl, dann ohne Multitouch weiter
			wrapper = new MotionEventPointers(evt);
		} catch (VerifyError e) {
			wrapper = new MotionEventWrapper(evt);
		}
		return wrapper;
	}

	public final int getAction() {
		return event.getAction();
	}
	
	public float getX(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return event.getX();
	}

	public float getY(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return event.getY();
	}

	/**
	 * Without multitouch, exactly one pointer is reported.
	 */
	public int getPointerCount() {
		return 1;
	}
	
	public final long getEventTime() {
		return event.getEventTime();
	}

	/**
	 * Only indices above 0 are rejected; 0 reads the single pointer.
	 */
	private static void checkPointerIndex(int pointerIndex) {
		if (pointerIndex > 0) {
			throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
		}
	}
}
