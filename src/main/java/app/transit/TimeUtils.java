/*
 * Time helpers: a whole-second difference between two Dates, truncated toward zero, and a cached
 * time format chosen by the device's 12/24-hour setting.
 */
package app.transit;

import android.text.format.DateFormat;

import de.allavan.uptrade.android.core.EosApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Date;

public final class TimeUtils {

	public static long secondsBetween(Date end, Date start) {
		return ((end.getTime() - start.getTime()) / 1000L);
	}

	private static SimpleDateFormat timeFormat;

	/**
	 * Get a SimpleDateFormat configured for the device's preferred
	 * 12/24 hour display format.
	 */
	public static SimpleDateFormat getTimeFormat() {
		// The choice is made on the first call and then cached, so later calls return the same
		// format even if the 24-hour setting changes.
		if (timeFormat == null) {
			if (DateFormat.is24HourFormat(EosApplication.getInstance()))
				timeFormat = new SimpleDateFormat("H:mm", Locale.US);
			else
				timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
		}
		return timeFormat;
	}
}
