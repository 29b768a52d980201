/*
 * Coordinates the graphic timetable: a time bar on the left, a trip header bar on top, and a trip
 * graphic inside nested vertical and horizontal scroll views. The constructor computes shared
 * pixel dimensions from the display density into static fields before inflating the children,
 * because the child views read them through the static getters in their constructors. Scroll
 * callbacks from the scroll views and the header bar are mirrored onto the other views so that the
 * time axis and the trip columns stay aligned, and restoreScroll defers a position to the next
 * layout. setTimetable derives the visible time range from the itinerary and passes the same begin
 * time to the time bar and the trip graphic.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AppConfig;
import app.transit.AppLog;
import app.transit.Datetime;
import app.transit.Itinerary;
import app.transit.ServerClock;
import app.transit.Trip;

import java.util.Calendar;
import java.util.Date;

/**
 * This class does a lot of scroll event detection to
 * synchronize the scroll positions of the time bar, the header bar
 * and the scroll views showing the trips.
 */
public class GraphicTimetableView extends RelativeLayout implements View.OnClickListener, ScrollObserver, OnTripClickListener {

    private static final String TAG = GraphicTimetableView.class.getSimpleName();

    /**
     * Pixel sizes shared by every instance and read by the other timetable views; they are
     * computed from the density of the first instance created.
     */
    private static int timebarWidth, minuteHeight, timeMargin, headerHeight, tripWidth, tripcomponentWidth, tripcomponentspacerWidth, timebarCircleRadius;
    /**
     * One-time guard, so later instances keep the first instance's values even if their density
     * differs.
     */
    private static boolean dimensionsInitialized = false;
    
    private OnStackOverflowListener stackOverflowListener;
    private int lastScrollY, lastScrollX;

    private OnPositionChangeListener listener = null;
    private boolean ready = false;
    private View earlierButton, laterButton;
    private OnTimeButtonListener timeButtonListener;
    private TimeBarView timeBar = null;
    private ObservableVScrollView verticalScrollView = null;
    private TripHeaderBarView headerBar = null;
    private ObservableHScrollView horizontalScrollView = null;
    private TripGraphicView tripGraphicView = null;

    /**
     * Starting at 0 makes the first layout scroll to the origin; afterwards Integer.MIN_VALUE
     * means no scroll is pending.
     */
    private int pendingScrollX = 0;
    private int pendingScrollY = 0;



    public GraphicTimetableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        /*
         * Compute the shared dimensions once.
         * All views must use the same metrics, especially the timetable and timebar.
         */
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // At density 2.0: timebarWidth 100 px, minuteHeight 14 px, timeMargin 16 px, tripWidth 170
        // px.
        float density = dm.density;

        if (!dimensionsInitialized) {
            timebarWidth = (int) ( 50 * density);
            minuteHeight = (int) (  7 * density);
            timeMargin	 = (int) (  8 * density);
            headerHeight = timebarWidth;
            tripWidth 	 = (int) ( 85 * density);
            tripcomponentWidth = (int) ( 67 * density);
            tripcomponentspacerWidth = timeMargin;
            timebarCircleRadius = (int) ( 4 * density);

            dimensionsInitialized = true;
        }

        // Must follow the dimension setup, because the inflated children read those values while
        // they are constructed.
        LayoutInflater.from(getContext()).inflate(R.layout.view_timetable_overview, this);

        tripGraphicView		= (TripGraphicView) findViewById(R.id.trips);

        tripGraphicView.setOnTripClickListerner(this);

        timeBar				= (TimeBarView) 			findViewById(R.id.timebar);
        headerBar			= (TripHeaderBarView) 		findViewById(R.id.headerbar);
        verticalScrollView   = (ObservableVScrollView)   findViewById(R.id.graphictimetable_tripgraphicview_verticalscrollview);
        horizontalScrollView = (ObservableHScrollView)   findViewById(R.id.graphictimetable_tripgraphicview_horizontalscrollview);

        earlierButton = findViewById(R.id.btn_earlier);
        laterButton = findViewById(R.id.btn_later);
        
        // Marks the child references as available; setEarlierLaterEnabled does nothing before this
        // point.
        ready = true;
        
        headerBar.setScrollViewListener(this);
        verticalScrollView.setScrollObserver(this);
        horizontalScrollView.setScrollViewListener(this);

        setCurrentTime(ServerClock.getInstance().currentServerTime());
    }

    public void setListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        // A pending position from restoreScroll (or the initial 0,0) is applied once and then
        // cleared; otherwise only the time bar is realigned to the trip scroll view's vertical
        // offset.
        if (pendingScrollX != Integer.MIN_VALUE && pendingScrollY != Integer.MIN_VALUE) {
            scrollTo(pendingScrollX, pendingScrollY);
            pendingScrollX = Integer.MIN_VALUE;
            pendingScrollY = Integer.MIN_VALUE;
        } else {
            timeBar.scrollTo(0, verticalScrollView.getScrollY());
        }
    }

    /*
     * Catches a StackOverflowError thrown while drawing the view hierarchy.
     * If debugging is enabled, it is switched off and the listener is notified.
     * The error is logged instead of being rethrown.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (StackOverflowError e) {
            if (AppConfig.getInstance().isDebugEnabled()) {
                AppConfig.getInstance().disableDebug();
                stackOverflowListener.onStackOverflow();
            }
            AppLog.warn(TAG, e);
        }
    }

    public void setTimetable(Itinerary itinerary) {
        // Finds the earliest departure, ignoring entries whose departure time is not present.
        Datetime earliest = Datetime.UNKNOWN;

        for (Trip entry : itinerary.getEntries()) {
            Datetime earliestTime = entry.getDepartureDatetime();
            if (earliestTime.isPresent()
                    && (!earliest.isPresent() || earliest.compareDatetime(earliestTime) > 0)) {
                earliest = earliestTime;
            }
        }

        long earliestMillis = earliest.getTimeMillis();

        Datetime latest = Datetime.UNKNOWN;

        // Finds the latest arrival, ignoring entries whose arrival time is not present.
        for (Trip entry : itinerary.getEntries()) {
            Datetime latestTime = entry.getArrivalDatetime();
            if (latestTime.isPresent()
                    && (!latest.isPresent() || latestTime.compareDatetime(latest) > 0)) {
                latest = latestTime;
            }
        }

        long latestMillis = latest.getTimeMillis();

        // Extend the range so that the desired time is displayed as well
        Datetime desired = itinerary.getDesiredDatetime();
        // Widens the range so the desired time falls inside it, e.g. a desired time before every
        // departure becomes the new start.
        if (desired.isPresent()) {
            long desiredMillis = desired.getTimeMillis();
            if (desiredMillis < earliestMillis)
                earliestMillis = desiredMillis;


            if (desiredMillis > latestMillis)
                latestMillis = desiredMillis;

        }
        
        Calendar cal = Calendar.getInstance();
        // Starts 3 minutes early, then rounds the minute down to a multiple of 5: 10:17 becomes
        // 10:14 and then 10:10. Seconds and milliseconds are left as they are.
        cal.setTimeInMillis(earliestMillis - 1000*60*3); // Show Trips 3 mins before planned start
        // Round to 5 mins earlier
        int min = cal.get(Calendar.MINUTE);
        if (min % 5 != 0) {
            cal.set(Calendar.MINUTE, min - (min % 5));
        }
        
        long beginTime = cal.getTimeInMillis();
        
        Date begin = new Date(beginTime);
        // Ends 10 minutes after the latest arrival or the desired time.
        Date end   = new Date(latestMillis + (1000*60*10)); // Show Trips 10 mins after final arrival

        // The time bar and the trip graphic receive the same begin time so their y positions
        // match.
        timeBar.setTimetable(itinerary, begin);
        
        headerBar.setTimetable(itinerary);
        tripGraphicView.populateTrips(itinerary, begin, end);

        setCurrentTime(ServerClock.getInstance().currentServerTime());
    }

    public void setCurrentTime(long now) {
        tripGraphicView.setCurrentTime(now);
        timeBar.setCurrentTime(now);
    }
    
    // Called when the vertical scroll view is scrolled
    @Override
    public final void onVerticalScroll(int x, int y) {
    	// Stores the offset for getLastScrollY, then copies it to the time bar so the labels
    	// follow the trips.
    	lastScrollY = y;
    	verticalScrollView.scrollTo(x, y);
    	timeBar.scrollTo(x, y); // Scroll the timebar
	}

    @Override
	public final void onHorizontalScroll(ObservableHScrollView source, int x, int y) {
		// The source decides the direction: a scroll of one view is copied to the other, keeping
		// the header columns above their trips.
		lastScrollX = x;
    	// Now we have to determine the scroll source.
    	if(source == headerBar) {
    		// When the headerbar has been scrolled, we update the timetable
    		horizontalScrollView.scrollTo(x, y);
    	} else if(source == horizontalScrollView) {
    		// When the timetable has been scrolled, we update the headerbar
    		headerBar.scrollTo(x, y);
    	}
    }

    @Override
    public final void onTripClick(int position) {
        if (listener != null) {
            listener.onPositionChanged(position);
        }

    }

    @Override
    public void onClick(View v) {
        // Handles only the earlier and later buttons, which get this listener in
        // setEarlierLaterEnabled.
        switch (v.getId()) {
            case R.id.btn_earlier:
                this.timeButtonListener.onEarlierClicked();
               break;
            case R.id.btn_later:
                this.timeButtonListener.onLaterClicked();
                break;
        }
    }
    
    public void setTimeButtonListener(OnTimeButtonListener listener) {
        this.timeButtonListener = listener;
    }

    /*
    Getters for the timetable dimension configuration.
     */
    public static int getTimebarWidth() {
        return timebarWidth;
    }

    public static int getMinuteHeight() {
        return minuteHeight;
    }

    public static int getTimeMargin() {
        return timeMargin;
    }

    public static int getHeaderHeight() {
        return headerHeight;
    }

    public static int getTripWidth() {
        return tripWidth;
    }

    public static int getTripcomponentWidth() {
        return tripcomponentWidth;
    }

    public static int getTripcomponentspacerWidth() {
        return tripcomponentspacerWidth;
    }

    public static int getTimebarCircleRadius() {
        return timebarCircleRadius;
    }

    public int getLastScrollX() {
        return lastScrollX;
    }

    public int getLastScrollY() {
        return lastScrollY;
    }

    @Override
    public void scrollTo(int x, int y) {
        timeBar.scrollTo(x, y);
        verticalScrollView.scrollTo(x, y);

        headerBar.scrollTo(x, y);
    }
    
    /**
     * The position is only stored and is applied at the next onLayout; the last-scroll fields are
     * updated now so the getters return it immediately.
     */
    public final void restoreScroll(int x, int y) {
        pendingScrollX = x;
        pendingScrollY = y;
        
        lastScrollX = x;
        lastScrollY = y;
    }

    public void setOnDrawStackOverflowErrorListener(OnStackOverflowListener listener) {
        this.stackOverflowListener = listener;
    }

    public OnStackOverflowListener getOnDrawStackOverflowErrorListener() {
        return this.stackOverflowListener;
    }
    
    /**
     * Disabling removes both buttons from the layout with GONE; click listeners are attached only
     * when they are enabled.
     */
    public void setEarlierLaterEnabled(boolean enabled) {
        // View might not be inflated yet
        if (!ready)
            return;
        
        int visibility = enabled ? View.VISIBLE : View.GONE;
        if (enabled) {
            earlierButton.setOnClickListener(this);
            laterButton.setOnClickListener(this);
        }
        earlierButton.setVisibility(visibility);
        laterButton.setVisibility(visibility);
    }
}
