/*
 * Appends departure text for a ScheduledStop to a SpannableStringBuilder, and also detaches views
 * from their parents. appendDeparture picks the form from the app's departure-style setting: a
 * countdown, the clock time from departureTimeText, or appendDetail. appendDetail shows the
 * scheduled time and uses appendDelay. appendDelay wraps the signed text from appendDelayText in a
 * colour span and a smaller-size span.
 */
package app.transit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class DepartureText {

	private static final String TAG = DepartureText.class.getSimpleName();
	
	private DepartureText() { }
	
	public static void appendDeparture(Context context, SpannableStringBuilder builder, ScheduledStop stop) {
		final AppSettings settings = AppSettings.getInstance();
		switch (settings.getDepartureTimeStyle()) {
		case 0: { // minutes until departure if close, clock time otherwise
			// Integer division truncates toward zero. A departure 90 seconds ahead gives 1, one 59
			// seconds ahead gives 0, and one 30 seconds past also gives 0, not -1.
			long minutes = (stop.getDatetime().getTimeMillis() - ServerClock.getInstance().currentServerTime()) / 1000L / 60L;
			// The countdown is used only for late stops leaving within the next 60 minutes.
			// Punctual stops and anything further out or already past show the scheduled clock
			// time.
			if (! stop.isLate() || minutes < 0 || minutes > 60) {
				builder.append(departureTimeText(context, stop));
				break;
			}

			if (minutes == 0L)
				builder.append(context.getText(R.string.StationMonitor_departures_label_now));
			else
				builder.append(context.getString(R.string.StationMonitor_departures_label_in, Long.toString(minutes)));
			break;
		}
		// Style 1 shows the scheduled time plus the delay; any other style value appends nothing.
		case 1: appendDetail    (context, builder, stop); break; // scheduled time and delay
		default: break;
		}
	}
	
	public static void appendDetail(Context context, SpannableStringBuilder builder, ScheduledStop stop) {
		if (! stop.isLate()) {
			builder.append(departureTimeText(context, stop));
			return;
		}
		
		builder.append(stop.getScheduledDatetime().getTimeString());
		builder.append("\n");
		appendDelay(context, builder, stop.getDelayMinutes());
	}
	
	private static void appendDelay(Context context, SpannableStringBuilder builder, long delayMinutes) {
		// start and end bracket exactly the text appended by appendDelayText, so the spans cover
		// only the delay.
		int start = builder.length();
		appendDelayText(context, builder, delayMinutes);
		int end = builder.length();
		
		// A delay of zero counts as no delay and gets the nodelay colour, while its text still
		// reads "+ 0".
		int resId = (delayMinutes > 0)
			? R.color.personaltimetable_detail_delay
			: R.color.personaltimetable_detail_nodelay;				
		int color = context.getResources().getColor(resId);
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(TextSpans.smallSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}	
	
	private static void appendDelayText(Context context, SpannableStringBuilder builder, long delayMinutes) {
		if (delayMinutes >= 0) {
			builder.append("+ ");
		} else {
			// The sign is written separately, so a delay of -3 appears as "- 3" followed by the
			// minutes label.
			delayMinutes = -delayMinutes;
			builder.append("- ");
		}
		builder.append(Long.toString(delayMinutes)).append(" ");
		builder.append(context.getResources().getString(R.string.PersonalTimetable_detail_label_minutes));
	}

	public static String departureTimeText(Context context, ScheduledStop stop) {
		return context.getString(R.string.StationMonitor_departures_label_at, stop.getScheduledDatetime().getTimeString());
	}

	/**
	 * An empty array removes nothing. Returns false only when a parent exists but is not a ViewManager;
	 * having no parent counts as success.
	 */
	public static boolean removeViews(final View... views) {
		boolean success = true;
		// every given view is handled
		for (int i = 0; i < views.length; i++) {
			final View view = views[i];
			final ViewParent parent = view.getParent();
			if (parent instanceof ViewManager)
				((ViewManager) parent).removeView(view);
			else if (parent != null)
				success = false;
		}
		return success;
	}
}
