/*
 * Builds the header row above the trip columns. Each call replaces the content with one horizontal
 * strip holding a header per error-free schedule. The headers use the same width as TripView and
 * the same alternating colours by visible position, so they line up with the columns from
 * TripGraphicView. Each header shows a title and, for trips with legs, a subtitle starting with
 * the start time. Touches are refused, so any scrolling has to come from code.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.ErrorInfo;
import app.transit.Itinerary;
import app.transit.TripSchedule;
import app.transit.Trip;
import app.transit.TripLeg;

public class TripHeaderBarView extends ObservableHScrollView {

	public TripHeaderBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// disable interaction
		return false;
	}
	
	/** populate the header bar */
	public void setTimetable(Itinerary itinerary) {
		
		// A scroll view may hold only one direct child, so the old child is removed before this
		// new strip is added.
		LinearLayout content = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				GraphicTimetableView.getHeaderHeight());
		content.setLayoutParams(lp);
		content.setOrientation(LinearLayout.HORIZONTAL);

		// remove all views
		this.removeAllViews();

		// add content view
		this.addView(content);

		int visibleCount = 0;
		int scheduleCount = itinerary.getEntryCount();
		for (int scheduleIndex = 0; scheduleIndex < scheduleCount; scheduleIndex++) {

			// The error check reads the schedule at scheduleIndex, the same index that getEntry and
			// currentSchedule below use.
			TripSchedule schedule = itinerary.getSchedule(
					scheduleIndex);
			ErrorInfo error = schedule.getError();

			if (!error.isPresent()) {

				TripHeaderView headerBar = new TripHeaderView(this.getContext());

				Trip trip = itinerary.getEntry(scheduleIndex);

				// force the same layout parameters for the header and trip bar views.
				final int scheduleScheduleIndex = scheduleIndex;
				TripSchedule currentSchedule = itinerary.getSchedule(scheduleScheduleIndex);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						GraphicTimetableView.getTripWidth(),
						GraphicTimetableView.getHeaderHeight());
				
				headerBar.setLayoutParams(lp2);
				headerBar.setOrientation(LinearLayout.VERTICAL);

				headerBar.setGravity(Gravity.CENTER);

				// Parity follows visible headers, not schedule indices. If schedule 1 has an
				// error, schedules 0 and 2 get the first and second colours.
				if((visibleCount & 1) == 0) {
					headerBar.setBackgroundColor(headerBar.getContext().getResources().getColor(R.color.graphictimetable_tripbackground_1));
				} else {
					headerBar.setBackgroundColor(headerBar.getContext().getResources().getColor(R.color.graphictimetable_tripbackground_2));

				}

				Resources resources = (headerBar.getContext().getResources());
				TextView title = new TextView(headerBar.getContext());
				TripLeg firstLeg = trip.findFirstTransitLeg();
				// The domain name is used only when getDomain() is 0. Otherwise firstLeg is
				// dereferenced, so the trip needs a transit leg.
				boolean hasDomainName = currentSchedule.hasDomainName()
						&& itinerary.getDomain() == 0;
				// When getDomain() is not 0, the route description of the first transit leg is
				// used even if a domain name exists.
				String description = (hasDomainName) ? currentSchedule.getDomainName(resources) : firstLeg.getRoute().getDescription(
						itinerary.getDomain(), resources);
				if (description!=null) {
					title.setText(description);
				} else {
					// The number comes from scheduleIndex + 1, so hidden schedules leave gaps.
					// Showing schedules 0 and 2 gives 1 and 3.
					String fallbackDescription = resources.getString(R.string.PersonalTimetable_graphicoverview_title_vehicleroute)
							+ " " + (scheduleIndex + 1);
					title.setText(fallbackDescription);
				}
				title.setGravity(Gravity.CENTER_HORIZONTAL);
				title.setTextColor(headerBar.getContext().getResources().getColor(R.color.graphictimetable_headerbar_label_title));
				headerBar.addView(title);

				// connection
				if (trip.hasLegs()) {
					String stationStr = trip.getStartTimeString();
					TextView via = new TextView(headerBar.getContext());
					via.setText(R.string.PersonalTimetable_graphicoverview_subtitle);
					// The subtitle resource is loaded first and then prefixed with the start time
					// and a space.
					via.setText(stationStr + " " + via.getText());
					via.setGravity(Gravity.CENTER_HORIZONTAL);
					via.setTextColor(headerBar.getContext().getResources().getColor(R.color.graphictimetable_headerbar_label_subtitle));
					// setTextSize(float) uses scaled pixels.
					via.setTextSize(11);

					headerBar.addView(via);
				}
				// add trip header bar item view
				content.addView(headerBar);
				visibleCount++;
			}
		}
	}
}
