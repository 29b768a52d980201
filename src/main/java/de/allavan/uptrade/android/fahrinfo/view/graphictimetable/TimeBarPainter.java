/*
 * Draws each grid tick as a time label on the TimeBarView, passing drawLabel the tick's position
 * and calendar time.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.graphics.Canvas;

import java.util.GregorianCalendar;

final class TimeBarPainter extends TimeGridPainter {
	private TimeBarView timeBar;

	TimeBarPainter(TimeBarView timeBar) {
		this.timeBar = timeBar;
	}

	@Override
	protected final void drawTick(Canvas c, int x, GregorianCalendar t) {
		TimeBarView b = timeBar;
		b.drawLabel(c, b.labelPaint, x, t);
	}
}
