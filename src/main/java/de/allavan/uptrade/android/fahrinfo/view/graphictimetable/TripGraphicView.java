/*
 * Shows trip columns on a timeline that pans on both axes with one finger. dispatchTouchEvent
 * forwards touches to the children until the finger moves past touchSlop. It then cancels the
 * children's gesture and scrolls verticalScroll and horizontalScroll by the same delta. A fast
 * release starts a Scroller fling, which FlingAnimator steps using the package-visible scroller
 * and lastFlingTime. populateTrips rebuilds the columns and tags each one with its normalized
 * index for OnTripClickListener.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AppLog;
import app.transit.ErrorInfo;
import app.transit.Itinerary;
import app.transit.TripSchedule;
import app.transit.SpeedTracker;

import java.util.Date;

public class TripGraphicView extends LinearLayout implements android.view.View.OnClickListener {
	
	private static final String TAG = TripGraphicView.class.getSimpleName();

	/**
	 * Not private, so FlingAnimator in the same package can scroll both views.
	 */
	protected ObservableVTimelineScrollView verticalScroll;
	protected HorizontalScrollView horizontalScroll;
	private LinearLayout tripsLayout;

	private OnTripClickListener onTripClickListener = null;
	
	public TripGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		scroller = new Scroller(context);

	    LayoutInflater.from(this.getContext()).inflate(R.layout.view_timetable_overview_trips, this);

	    float scale = this.getResources().getDisplayMetrics().density;
	    // The slop is 10 dp. At density 3 it is 30 px.
	    touchSlop = (int) (10 * scale);

	    horizontalScroll = (HorizontalScrollView) this.findViewById(R.id.graphictimetable_tripgraphicview_horizontalscrollview);
	    verticalScroll = (ObservableVTimelineScrollView) this.findViewById(R.id.graphictimetable_tripgraphicview_verticalscrollview);
	    tripsLayout = (LinearLayout) this.findViewById(R.id.graphictimetable_tripgraphicview_tripslayout);
	}
	
	public void setOnTripClickListerner(OnTripClickListener onTripClickListener) {
		this.onTripClickListener = onTripClickListener;
	}
	
	public OnTripClickListener getOnTripClickListener() {
		return onTripClickListener;
	}
	
	public final void populateTrips(Itinerary itinerary, Date timeMin, Date timeMax) {
		
	    verticalScroll.setTimetable(itinerary, timeMin);
	    
	    // Clearing first makes repeated calls replace the columns rather than append.
	    tripsLayout.removeAllViews();
	    
	    // invisible view spanning the whole time range
	    View dummy = new View(getContext());
	    // The height is whole minutes from timeMin to timeMax times the minute height. For
	    // example, 90 minutes at 4 px is 360 px.
	    int oneHourHeight = (int) (timeMax.getTime() - timeMin.getTime()) / (1000 * 60) * GraphicTimetableView.getMinuteHeight();
	    dummy.setLayoutParams(new LayoutParams(0, oneHourHeight));
	    dummy.setVisibility(View.INVISIBLE);
	    tripsLayout.addView(dummy);

		// Counts only added columns, so the alternating backgrounds stay in step with the headers
		// in TripHeaderBarView.
		int visibleViewIndex = 0;
		for (int viewIndex = 0; viewIndex < itinerary.getEntryCount(); viewIndex++) {

			TripSchedule schedule = itinerary.getSchedule(viewIndex);
			ErrorInfo error = schedule.getError();
			
			if (!error.isPresent()) {

				TripView t = new TripView(getContext());
				t.bind(itinerary, viewIndex, visibleViewIndex, timeMin);
				// onClick reads this Integer tag back and reports it to the listener.
				t.setTag(itinerary.normalizeIndex(viewIndex));
				t.setOnClickListener(this);

				// add trip item view
				tripsLayout.addView(t);

				visibleViewIndex++;
			}
		}		
				
	}
	
	public void setCurrentTime(long milis) {
		verticalScroll.setCurrentTime(milis);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a running fling stops it and starts in drag mode, so the first move
			// scrolls without the slop check.
			dragging = !scroller.isFinished();
			if (dragging) {
				scroller.abortAnimation();
			}
			lastTouchX = ev.getX();
			lastTouchY = ev.getY();
			activePointerId = ev.getPointerId(0);
			super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			// activePointerId is -1 after up or cancel, so a move with no matching pointer is
			// logged and ignored.
			if (pointerIndex == -1) {
				AppLog.error(TAG, "Invalid pointerId=" + activePointerId + " in onTouchEvent");
				break;
			}
			final float x = ev.getX(pointerIndex);
			final float y = ev.getY(pointerIndex);

			// lastTouch is only updated while dragging. Before the slop is crossed, dx and dy
			// measure the total distance from the down point.
			float dx = lastTouchX - x;
			float dy = lastTouchY - y;

			if (!dragging) {
				final double dlen = Math.sqrt(dx * dx + dy * dy);
				if (dlen > touchSlop) {
					// start dragging and cancel the gesture for the children
					// (dx, dy) - touchSlop * (dx, dy) / dlen
					// requires dlen > touchSlop: 0 < touchSlop / dlen < 1
					final ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
					dragging = true;
					ev.setAction(MotionEvent.ACTION_CANCEL);
					// Shortening the delta by the slop keeps the content from jumping. With dx 30,
					// dy 40 and slop 20, dlen is 50 and the factor is 0.4, giving dx 18 and dy 24.
					dx -= dx * (touchSlop / dlen);
					dy -= dy * (touchSlop / dlen);
					
				}
				
				// Children get this move, or the cancel set above when dragging has just begun.
				super.dispatchTouchEvent(ev);
				
			}
			if (dragging) {

				// scroll both vertically and horizontally
				verticalScroll.scrollBy((int) dx, (int) dy);
				horizontalScroll.scrollBy((int) dx, (int) dy);

				lastTouchX = x;
				lastTouchY = y;

				// Batched historical points go in before the current point, so the tracker sees
				// the motion in time order.
				int count = ev.getHistorySize();
				for (int i = 0; i < count; i++) {
					velocityTracker.addSample(ev.getHistoricalX(pointerIndex, i), ev.getHistoricalY(pointerIndex, i),
							ev.getHistoricalEventTime(i));
				}
				velocityTracker.addSample(x, y, ev.getEventTime());
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			// While dragging, the children were already cancelled when the slop was crossed, so
			// only the state is reset.
			if (dragging) {
				dragging = false;
				activePointerId = -1;
			} else {
				// send action cancel to children
				super.dispatchTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				activePointerId = -1;

				velocityTracker.computeSpeed();
				float vx = velocityTracker.getSpeedX();
				final float vy = velocityTracker.getSpeedY();
				// fling only above a minimum speed
				final float speed = (float) Math.hypot(vx, vy);
				// Only the combined speed counts. vx 120 and vy 160 give exactly 200, which does
				// not fling.
				if (speed > 200f) {
					// The velocity is negated because scroll offsets move against the finger. The
					// bounds are open, and FlingAnimator stops once neither scroll view reaches
					// the requested offset.
					scroller.fling(horizontalScroll.getScrollX(), verticalScroll.getScrollY(), -(int) vx, -(int) vy, Integer.MIN_VALUE,
							Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

					// Removing a pending runnable first keeps a single animation loop running.
					removeCallbacks(flingRunnable);
					// Resetting the time makes FlingAnimator measure the first frame delay from
					// now.
					lastFlingTime = SystemClock.uptimeMillis();
					post(flingRunnable);
				}
				velocityTracker.reset();
			} else {
				super.dispatchTouchEvent(ev);
			}
			break;
		}
		return true;
	}

	final Scroller scroller;

	private final SpeedTracker velocityTracker = new SpeedTracker();

	private float lastTouchX;
	private float lastTouchY;
	private int activePointerId = -1;

	private boolean dragging = false;
	private int touchSlop;

	long lastFlingTime = SystemClock.uptimeMillis();
	private Runnable flingRunnable = new FlingAnimator(this);

	public int getLastScrollX() {
		return horizontalScroll.getScrollX();
	}

	public int getLastScrollY() {
		return verticalScroll.getScrollY();
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped when no listener is set or the tag is not an Integer.
		if (onTripClickListener != null) {
			Object tag = v.getTag();
			if (tag instanceof Integer) {
				onTripClickListener.onTripClick((Integer) tag);
			}
		}
	}
	

}
