/*
 * Builds one vertical column for a trip, where height stands for time. For each leg it adds a
 * spacer for the gap since the previous arrival, or since timeMin for the first leg. It then adds
 * a TripComponentView as tall as the leg's duration. Both heights are minutes times the minute
 * height, below a top padding. A schedule with an error inflates an error layout instead, and the
 * background alternates by visible index.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AppConfig;
import app.transit.ErrorInfo;
import app.transit.Itinerary;
import app.transit.Trip;
import app.transit.TripLeg;
import app.transit.TimeUtils;

import java.util.Date;

public class TripView extends LinearLayout {
	
	private static final String TAG = TripView.class.getSimpleName();

	private Itinerary itinerary;
	
	public TripView(final Context context) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp = new LayoutParams(
				GraphicTimetableView.getTripWidth(),
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		setLayoutParams(lp);
		setPadding(0, GraphicTimetableView.getTimeMargin(), 0, 0);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	public final void bind(final Itinerary itinerary, final int index, final int visibleViewIndex, final Date timeMin) {
		
		this.itinerary = itinerary;
		
		Trip tripResult = itinerary.getEntry(index);
		
		ErrorInfo scheduleError = itinerary.getSchedule(index).getError();

		// build up connections
		boolean first = true;
		TripLeg lastLeg = null;
		int legCount = tripResult.getLegCount();
		// Holds the previous component's colour for the same-colour check and starts at 0.
		int routeColor = 0;
		
		// background color
		if((visibleViewIndex & 1) == 0) {
			setBackgroundColor(getContext().getResources().getColor(R.color.graphictimetable_tripbackground_1));
		} else {
			setBackgroundColor(getContext().getResources().getColor(R.color.graphictimetable_tripbackground_2));

		}


		if (scheduleError.isPresent()) {
			// error view
			inflate(getContext(), R.layout.comp_tripview_error, this);
			
		} else {
			// trip normally
			
	for (int legIndex = 0; legIndex < legCount; legIndex++) {
		TripLeg leg = tripResult.getLeg(legIndex);
		long startSeconds;

		if (lastLeg != null) {
			// The gap runs from the previous leg's arrival to this leg's start.
			startSeconds = TimeUtils.secondsBetween(leg.getStart().getDatetime().getDatetime(), lastLeg.getDestination().getDatetime().getDatetime());
		} else {
			startSeconds = TimeUtils.secondsBetween(leg.getStart().getDatetime().getDatetime(), timeMin);
		}

		// Rounds up to whole minutes: 61 s gives 120 / 60 = 2, and 60 s gives 1. Gaps that come
		// out at zero or below get no spacer.
		int lineLengthMinutes = ((int) startSeconds + 59) / 60;

		if (lineLengthMinutes > 0) {

			// add a spacer for the gap before this leg
			int heightPx = lineLengthMinutes * GraphicTimetableView.getMinuteHeight();

			TripComponentView spacer = new TripComponentView(getContext());
			spacer.setPadding(0, 0, 0, 0);
			if (AppConfig.getInstance().useDrawingCache()) {
				spacer.setDrawingCacheEnabled(true);
				spacer.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
			}
			LayoutParams lp = new LayoutParams(
					GraphicTimetableView.getTripcomponentWidth(),
					heightPx);
			lp.setMargins(0, 0, 0, 0);
			spacer.setLayoutParams(lp);
			// When the leg passed in is not present, bindTrip only paints the spacer colour.
			spacer.bindTrip(TripLeg.EMPTY, this.itinerary.getDomain());

			if (first) {
				// The spacer before the first leg stays invisible, so the column is empty above
				// the first leg's start.
				spacer.setVisibility(View.INVISIBLE);
			}
			// add space
			addView(spacer);

		}


		// add component
		TripComponentView component = new TripComponentView(getContext());
		int legLength = leg.getDurationMinutes();
		if (legLength == 0) {
			// A zero-minute leg still gets one minute of height, so it stays visible.
			legLength = 1;
		}

		int heightPx = legLength * GraphicTimetableView.getMinuteHeight();
		LayoutParams lp = new LayoutParams(
				GraphicTimetableView.getTripcomponentWidth(),
				heightPx);
		lp.setMargins(0, 0, 0, 0);

		// separate directly adjacent legs of the same color by one pixel
		if ( lineLengthMinutes == 0 && routeColor == leg.getRoute().getPathColorFor(itinerary.getDomain())){
			lp.height -= 1;
			lp.setMargins(0, 1, 0, 0);
		}

		component.setLayoutParams(lp);

		component.bindTrip(leg, this.itinerary.getDomain());
		if (AppConfig.getInstance().useDrawingCache()) {
			component.setDrawingCacheEnabled(true);
			component.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
		}
		component.setPadding(0, 0, 0, 0);
		// Recorded for the next leg's comparison.
		routeColor = component.getRouteColor();

		// add component
		addView(component);

		// Cleared after the first leg, so only the initial spacer is hidden.
		first = false;
		lastLeg = leg;

			}

		}
	}
}
