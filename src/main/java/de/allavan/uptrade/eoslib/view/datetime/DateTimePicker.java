/*
 * Keeps one Calendar that the date and time pickers both edit. Each picker callback writes its
 * fields into that Calendar, then adjustToRange looks the new moment up in the list of DateRange
 * entries and, if it falls inside one, moves it out through setTime, which also re-syncs both
 * pickers. The first callback only records a baseline in previousCalendar. Results are read
 * through getDate, getCalendar or getFormattedDateString; the last needs setDateFormat called
 * first, because dateFormat starts as null.
 */
package de.allavan.uptrade.eoslib.view.datetime;

import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

@Deprecated
public class DateTimePicker extends LinearLayout implements OnDateChangedListener, OnTimeChangedListener {
	
	static {
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.GERMANY);
	}
	
	private static SimpleDateFormat defaultFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
	private LinkedList<DateRange> ranges = new LinkedList<DateRange>();
	private Calendar calendar = Calendar.getInstance();
	private DateFormat dateFormat;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Calendar previousCalendar;
	
	protected DateTimePicker() {
		super(null);
	}
	
	/**
	 * A null argument falls back to the shared "dd.MM.yyyy HH:mm" German format.
	 */
	public void setDateFormat(DateFormat df) {
		if (df == null) {
			df = defaultFormat;
		}
		this.dateFormat = df;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		adjustToRange();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DATE, dayOfMonth);
		adjustToRange();
	}

	/**
	 * The direction of the change decides the exit side. If the previous moment was earlier, the
	 * value jumps to one millisecond after the range's lower bound; otherwise it jumps to one
	 * millisecond before the upper bound. For example, stepping forward from 09:00 into a range of
	 * 10:00–12:00 lands on 10:00:00.001. previousCalendar only advances when a range matched.
	 */
	private void adjustToRange() {
		if (previousCalendar == null) {
			previousCalendar = (Calendar) calendar.clone();
			return;
		}

		DateRange range = findRange(getDate());
		if (range != null) {
			Date debugDate = previousCalendar.before(calendar) ? range.getLowerBoundPlusOne() : range
					.getUpperBoundMinusOne();
			previousCalendar = (Calendar) calendar.clone();
			setTime(debugDate);
		}
	}
	
	public void setTime(Date time) {
		calendar.setTime(time);
		// setCurrentHour takes 0–23 in both the 12-hour and the 24-hour view.
		int hourMode = Calendar.HOUR_OF_DAY;
		timePicker.setCurrentHour(calendar.get(hourMode));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		if (datePicker == null) {
			datePicker = new DatePicker(getContext());
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);
	}
	
	public Date getDate() {
		return calendar.getTime();
	}

	/**
	 * Returns a clone so callers cannot change the picker's internal state.
	 */
	public Calendar getCalendar() {
		return (Calendar) calendar.clone();
	}
	
	public String getFormattedDateString() {
		return dateFormat.format(getDate());
	}
	
	private DateRange findRange(Date aDate) {
		for (DateRange range : ranges) {
			if (range.contains(aDate)) {
				return range;
			}
		}
		return null;
	}
}
