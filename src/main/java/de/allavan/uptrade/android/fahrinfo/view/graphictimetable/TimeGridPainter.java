/*
 * Maps times to pixel positions and walks evenly spaced ticks across a visible pixel range,
 * leaving the drawing of each tick to subclasses through drawTick. One minute after origin spans
 * multiplier pixels, shifted by offset, and a tick falls every count minutes.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.graphics.Canvas;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class TimeGridPainter {
	private int multiplier = 1;
	private int count = 5;
	private long origin = 0;
	private int offset = 0;
	private GregorianCalendar calendar = new GregorianCalendar();
	private int calendarField = Calendar.MINUTE;
	private boolean useCalendarSteps;
	// one minute
	private long stepMillis = 60000L;
	
	public final void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public final void resetCount() {
		this.count = 5;
	}

	protected abstract void drawTick(Canvas c, int x, GregorianCalendar t);
	
	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void setOrigin(long origin) {
		this.origin = origin;
	}
	
	public final void setCalendarMode(boolean useCalendarSteps) {
		this.useCalendarSteps = useCalendarSteps;
	}
	
	public final int positionOf(long time) {
		// The elapsed time is cut to whole minutes. With offset 10 and multiplier 3, a time 5.5
		// minutes after origin gives 10 + 5 * 3 = 25.
		return offset + (int) ((time - origin) / stepMillis) * multiplier;
	}
	
	public final void drawGrid(Canvas c, int origin, int width) {
		int dx = this.multiplier * this.count; 
		int offset = this.offset;
		int calField = this.calendarField;
		
		int rightEdge = origin + width + dx; 
		
		// Take multiplier 2, count 5, offset 4, origin 23 and width 100. Then dx is 10, and firstX
		// rounds 23 down to 20 and adds 4 to get 24. Ticks fall at 24, 34, up to 124, since 134
		// would pass rightEdge 133. A multiplier of zero makes dx zero, and the modulo then
		// throws.
		int firstX = origin; 
		firstX -= firstX % dx;
		firstX += offset % dx;
		
		GregorianCalendar calendar = this.calendar;
		calendar.setTimeInMillis(this.origin);
		// In calendar mode the calendar moves to the first tick's time, here (24 - 4) / 2 = 10
		// minutes past origin, and then advances count minutes per tick. Otherwise every tick gets
		// the origin time.
		if (useCalendarSteps)
			calendar.add(calField, (firstX - offset) / multiplier);
		
		for (int x = firstX; x <= rightEdge; x += dx) {
			drawTick(c, x, calendar);
			if (useCalendarSteps)
				calendar.add(calField, count);
		}
	}
}
