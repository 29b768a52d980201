/*
 * Animates inertial panning of ScrollImageView. fling() starts the view's Scroller from the
 * current matrix translation, setFlinging(true) posts this runnable, and each run() shifts
 * baseMatrix by how far the scroller moved since the last frame. The Scroller is fed negated
 * translation and velocity, and run() negates its position back, so the matrix and the scroller
 * use opposite sign conventions.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.os.SystemClock;

final class FlingRunnable implements Runnable {
	private ScrollImageView view;
	private float lastX;
	private float lastY;
	private boolean flinging;
	private long lastTime;

	FlingRunnable(ScrollImageView scrollImageView) {
		view = scrollImageView;
		flinging = false;
		lastTime = 0;
	}

	public final void setFlinging(boolean flinging) {
		// The runnable is posted only when the flag changes from false to true; run() itself never
		// clears the flag.
		if (flinging != this.flinging) {
			this.flinging = flinging;
			if (flinging) {
				lastTime = SystemClock.uptimeMillis();
				view.handler.post(this);
			} else {
				view.scroller.forceFinished(true);
			}
		}
	}

	public final void fling(float velocityX, float velocityY) {
		float[] results = view.getMatrixValues();

		lastX = ScrollImageView.getTranslationX(results);
		lastY = ScrollImageView.getTranslationY(results);

		view.scroller.fling(-((int) ScrollImageView.getTranslationX(results)),
			-((int) ScrollImageView.getTranslationY(results)),
			-((int) velocityX),
			-((int) velocityY),
			Integer.MIN_VALUE,
			Integer.MAX_VALUE,
			Integer.MIN_VALUE,
			Integer.MAX_VALUE
			);
		view.flingController.setFlinging(true);
	}

	@Override
	public final void run() {
		if (view.scroller.computeScrollOffset()) {
			float x = -view.scroller.getCurrX();	//x
			float y = -view.scroller.getCurrY();	//y

			float distX = x - lastX;
			float distY = y - lastY;

			view.baseMatrix.postTranslate(distX, distY);

			lastX = x;
			lastY = y;

			if (view.constrainMatrix(view.baseMatrix)) {
				//hat die Matrix ihre Grenzen erreicht, sollten wir mit Flinging aufhoeren
				view.scroller.forceFinished(true);
			}

			//Wende die Matrix an
			view.setImageMatrix(view.baseMatrix);

			//animiere weiter
			if (!view.scroller.isFinished()) {
				//berechne die Verzoegerung fuer ca. 30 FPS
				long currentTime = SystemClock.uptimeMillis();
				// Aims for about 33 ms between frames: if 10 ms have passed since the last frame,
				// the next one is posted after 23 ms.
				long delay = 33 - (currentTime - lastTime);
				lastTime = currentTime;

				view.handler.postDelayed(this, delay);
			}
		}
	}
}
