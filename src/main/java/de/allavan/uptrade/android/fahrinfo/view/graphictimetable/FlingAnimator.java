/*
 * Steps one frame of a fling. It advances the shared Scroller of the TripGraphicView and scrolls
 * both of that view's scroll views to the new offset. It then reposts itself until the Scroller
 * finishes or neither view reaches the requested offset.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.os.SystemClock;

final class FlingAnimator implements Runnable {
	private TripGraphicView graphicView;

	FlingAnimator(TripGraphicView graphicView) {
		this.graphicView = graphicView;
	}

	@Override
	public final void run() {
		if (graphicView.scroller.computeScrollOffset()) {
			final int x = graphicView.scroller.getCurrX();
			final int y = graphicView.scroller.getCurrY();
			
			
			graphicView.horizontalScroll.scrollTo(x, y);
			graphicView.verticalScroll.scrollTo(x, y);
			
			// check whether scroll request succeeded
			if (graphicView.horizontalScroll.getScrollX() == x || graphicView.verticalScroll.getScrollY() == y) {
				long lastFlingTime = SystemClock.uptimeMillis();
				
				// The delay aims for 16 ms frames. If 20 ms passed since the last frame, the delay
				// is -4, which Handler treats as zero, so the next frame runs as soon as possible.
				graphicView.postDelayed(this, 16 - (lastFlingTime - graphicView.lastFlingTime));
				graphicView.lastFlingTime = lastFlingTime;
			} else {
				graphicView.scroller.forceFinished(true);
			}
		}
	}
}
