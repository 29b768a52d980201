/*
 * Draws each grid tick as a horizontal line across the whole width of the vertical timeline scroll
 * view, using its timeLinePaint.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.graphics.Canvas;

import java.util.GregorianCalendar;

final class ScrollLinePainter extends TimeGridPainter {
	private ObservableVTimelineScrollView scrollView;

	ScrollLinePainter(ObservableVTimelineScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	protected final void drawTick(Canvas c, int x, GregorianCalendar t) {
		ObservableVTimelineScrollView v = scrollView;
		// The tick position x is passed as the y coordinate, so the lines mark times down the
		// timeline.
		c.drawLine(0, x, v.getWidth(), x, v.timeLinePaint);
	}
}
