/*
 * Narrow vertical bar that draws time labels through a TimeBarPainter on the same scale as the
 * trip grid, a search icon at the desired time, and a circle at the current time. Its width is
 * fixed in onMeasure to the width of the "00:00" label plus padding, and it scrolls only
 * vertically, following the trip scroll view. drawLabel formats an hour and minute label and
 * centers it in the bar at a given y.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.Itinerary;
import app.transit.ServerClock;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * View drawing a timebar with labels using the same {@link TimeGridPainter} like {@link ObservableVTimelineScrollView}.
 * Used inside {@link GraphicTimetableView}.
 */
public class TimeBarView extends View {

    @SuppressWarnings("unused")
    private static final String TAG = TimeBarView.class.getSimpleName();
    
    /**
     * Computed in onMeasure from the sample label "00:00" and used by drawLabel.
     */
    private int labelBaselineOffset = 0;
    private int labelCenterX = 0;
    private int labelWidth = 0;
    Paint labelPaint;
    
    private Rect textBounds = new Rect();
    private Rect labelBounds = new Rect();
    private long currentTime = 0;
    private Paint currentTimePaint;
    private Itinerary timetable = Itinerary.EMPTY;
    /**
     * Same minute scale and offset as the trip scroll view's painter, so labels line up with its
     * grid lines.
     */
    private final TimeGridPainter timelineDrawer = new TimeBarPainter(this);
    private Drawable searchIcon;

    public TimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        timelineDrawer.setMultiplier(GraphicTimetableView.getMinuteHeight());
        timelineDrawer.resetCount();
        timelineDrawer.setOffset(GraphicTimetableView.getTimeMargin());
        // Set to true here, while the trip scroll view's painter sets false.
        timelineDrawer.setCalendarMode(true);

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setSubpixelText(false);

        paint.setColor(context.getResources().getColor(R.color.graphictimetable_timebar_label));

        // text size in scaled pixels
        final float xLargeFactor = 11f;

        float dp = context.getResources().getDisplayMetrics().scaledDensity;
        // 11 sp, i.e. 11 × scaledDensity: 22 px at a scale of 2.0.
        paint.setTextSize(xLargeFactor * dp);
        this.labelPaint = paint;

        currentTimePaint = new Paint();
        currentTimePaint.setColor(context.getResources().getColor(R.color.graphictimetable_currenttime_line));

        searchIcon = context.getResources().getDrawable(R.drawable.ic_search_grey);
        // Icon bounds start at 0,0; onDraw positions it with a canvas translate.
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect textBounds = this.textBounds;
        // The label is vertically centered on its y by using the negated center of its text bounds
        // as the baseline offset.
        labelPaint.getTextBounds("00:00", 0, 5, textBounds);

        labelWidth = textBounds.width();
        // Example: bounds top -16 and bottom 0 give centerY -8, so the baseline sits 8 px below
        // yPos and the text is centered on it.
        labelBaselineOffset = -textBounds.centerY();
        labelCenterX =  (textBounds.width() / 2) - textBounds.left;

        // Width is forced to the label width plus padding; the height follows the parent's spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(labelWidth + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();

        timelineDrawer.drawGrid(canvas, getScrollY(), getHeight());

        int radius = GraphicTimetableView.getTimebarCircleRadius();
        
        int departed = timelineDrawer.positionOf(timetable.getDesiredDatetime().getTimeMillis());

        int currentPos = timelineDrawer.positionOf(currentTime);

        // When the desired time and the current time fall on the same y, the icon is skipped so
        // the circle stays visible.
        if (departed != currentPos) {
            // now draw the searchImage
            Drawable image = searchIcon;

            Rect bounds = image.getBounds();

            canvas.save();
            // Puts the icon's right edge at the bar's right edge and centers it vertically on the
            // desired-time position.
            canvas.translate(width - bounds.width(), departed - (bounds.height() / 2));
            
            image.draw(canvas);
            canvas.restore();
        }

        // Draw the current time circle
        Paint circlePaint = currentTimePaint;
        // Anti-aliasing is turned on only for the circle and off again afterwards.
        circlePaint.setAntiAlias(true);

        // The circle touches the right edge; the +1 centers it on the 2-px current-time line drawn
        // by the trip scroll view.
        canvas.drawCircle(width - radius, currentPos + 1, radius, circlePaint);
        circlePaint.setAntiAlias(false);
    }

    @Override
    public void scrollTo(int x, int y) {
        // x is forced to 0, so horizontal scrolling passed on by GraphicTimetableView never moves
        // the bar sideways.
        super.scrollTo(0, y);
    }
    
    final void drawLabel(Canvas canvas, Paint paint, int yPos, GregorianCalendar date) {
        // Hour without padding, minutes padded to two digits: 9:05, 14:30.
        String mLabel = date.get(Calendar.HOUR_OF_DAY) + ":";
        int minute = date.get(Calendar.MINUTE);

        String mLabelMinute;

        if(minute < 10)
            mLabelMinute = "0" + minute;
        else
            mLabelMinute = String.valueOf(minute);

        mLabel += mLabelMinute;

        Rect bounds = labelBounds;
        paint.getTextBounds(mLabel, 0, mLabel.length(), bounds);

        // Centers each label within the column using its own measured width, so narrower labels
        // such as "9:05" stay centered.
        canvas.drawText(mLabel, labelCenterX + (getPaddingLeft() - (bounds.width() / 2)), yPos + labelBaselineOffset, paint);
    }    

    public void setCurrentTime(final long currentTime) {
        this.currentTime = currentTime;

        invalidate();
    }

    public final void setTimetable(Itinerary itinerary, Date beginDate) {
        timelineDrawer.setOrigin(beginDate.getTime());

        // Refreshes the current time from the server clock and, through setCurrentTime, redraws.
        currentTime = ServerClock.getInstance().currentServerTime();
        this.timetable = itinerary == null ? Itinerary.EMPTY : itinerary;
        setCurrentTime(currentTime);
    }

}
