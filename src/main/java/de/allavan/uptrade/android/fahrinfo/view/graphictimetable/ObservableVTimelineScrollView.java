/*
 * Vertical scroll view that draws a time grid behind its content through a ScrollLinePainter, and
 * two 2-px horizontal lines on top: one at the itinerary's desired time and one at the current
 * time. Times become y positions through the painter, whose scale and offset come from
 * GraphicTimetableView's shared dimensions; setTimetable sets the origin time, so the positions
 * depend on it having been called.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.Itinerary;
import app.transit.ServerClock;

import java.util.Date;

/**
 * Custom ScrollView drawing vertical grid marks, the desired time and the current time.
 */
public class ObservableVTimelineScrollView extends ObservableVScrollView {

    @SuppressWarnings("unused")
    private static final String TAG = ObservableVTimelineScrollView.class.getSimpleName();
    
    private final Paint currentTimePaint = new Paint();
    private Paint startEndLinePaint = new Paint();
    final Paint timeLinePaint = new Paint();
    private TimeGridPainter timelineDrawer;
    private long currentTime;

    /**
     * Stays Itinerary.EMPTY until setTimetable, which also replaces null with EMPTY.
     */
    private Itinerary timetable = Itinerary.EMPTY;
    
    public ObservableVTimelineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        timelineDrawer = new ScrollLinePainter(this);

        currentTimePaint.setColor(context.getResources().getColor(R.color.graphictimetable_currenttime_line));
        timeLinePaint.setColor(context.getResources().getColor(R.color.graphictimetable_time_line));
        
        // One minute equals minuteHeight pixels, shifted by timeMargin, the same scale TimeBarView
        // uses, so the grid lines up with the time labels.
        timelineDrawer.setMultiplier(GraphicTimetableView.getMinuteHeight());
        timelineDrawer.resetCount();
        timelineDrawer.setOffset(GraphicTimetableView.getTimeMargin());
        // Set to false here, while TimeBarView sets true on its painter.
        timelineDrawer.setCalendarMode(false);

    }

    public final void setTimetable(Itinerary itinerary, Date beginDate) {
        currentTime = ServerClock.getInstance().currentServerTime();
        
        // Begin time of the visible range; positionOf measures from here.
        timelineDrawer.setOrigin(beginDate.getTime());

        if (itinerary == null) {
            itinerary = Itinerary.EMPTY;
        }

        this.timetable = itinerary;

        // Departing searches draw the desired-time line in the start-time color, arrival searches
        // in the end-time color.
        boolean departing = itinerary.getAdjustments().isDeparting();

        startEndLinePaint.setColor(getContext().getResources().getColor(
                departing ?
                        R.color.graphictimetable_line_starttime :
                        R.color.graphictimetable_line_endtime
        ));

    }

    public void setCurrentTime(final long currentTime) {
        this.currentTime = currentTime;

        // Redraws so the current-time line moves.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Draw the time lines
        timelineDrawer.drawGrid(canvas, this.getScrollY(), this.getHeight());

        // Drawn after the grid, so the children cover the grid and the two lines drawn below cover
        // the children.
        super.dispatchDraw(canvas);

        int width = this.getWidth();

        // y position of the desired time, drawn as a 2-px band across the full width.
        int endPosition = timelineDrawer.positionOf(timetable.getDesiredDatetime().getTimeMillis());

        canvas.drawRect(0, endPosition, width, endPosition + 2, startEndLinePaint);

        // Draw the current time line
        int currentPos = timelineDrawer.positionOf(currentTime);
        canvas.drawRect(0, currentPos, width, currentPos + 2, currentTimePaint);
    }    

}
