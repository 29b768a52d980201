/*
 * Plays the viewport animation frame by frame on the view's handler. setAnimating(true) snapshots
 * baseMatrix, and each run() rebuilds the matrix from that snapshot, scaling around the focus
 * point and then translating. The animation's scale and offset therefore apply to the snapshot
 * rather than compounding across frames.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.graphics.Matrix;

final class ZoomRunnable implements Runnable {
	private ScrollImageView view;
	private Matrix startMatrix = null;
	private boolean animating = false;

	ZoomRunnable(ScrollImageView scrollImageView) {
		view = scrollImageView;
		animating = false;
		startMatrix = new Matrix();
	}

	public final void setAnimating(boolean animating) {
		if (animating != this.animating) {
			this.animating = animating;
			if (animating) {
				view.handler.post(this);
				startMatrix.set(view.baseMatrix);
			} else {
				// Marking the viewport finished makes the next advance() return false, so a run()
				// that is still pending only clears the flag.
				view.viewport.finish();
			}
		}
	}

	public final boolean isAnimating() {
		return animating;
	}

	@Override
	public final void run() {
		if (view.viewport.advance()) {
			//reset the matrix to what it was at the start of the animation
			view.baseMatrix.set(startMatrix);
			view.setImageMatrix(view.baseMatrix);

			float instantScale = view.viewport.getScale();
			view.baseMatrix.postScale(instantScale, instantScale, view.viewport.getFocusX(), view.viewport.getFocusY());
			view.baseMatrix.postTranslate(view.viewport.getCurrentX(), view.viewport.getCurrentY());

			view.constrainMatrix(view.baseMatrix);

			view.setImageMatrix(view.baseMatrix);

			//not finished yet: schedule the next step
			if (!view.viewport.isFinished()) {
				view.handler.post(this);
			} else {
				animating = false;
			}
		} else {
			animating = false;
		}
	}
}
