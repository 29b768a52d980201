package app.transit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.FiTimePicker;

import java.util.Calendar;

/**
 * Date and time picker with an optional departure or arrival choice. The result Intent is built in
 * onPause().
 */
public class DateTimeDialog extends BaseDialogFragment implements DialogInterface.OnClickListener, View.OnClickListener,
	DatePicker.OnDateChangedListener, RadioGroup.OnCheckedChangeListener, TimePicker.OnTimeChangedListener {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = DateTimeDialog.class.getSimpleName();

	private static String ARG_START_DEST = DateTimeDialog.class.getName() + ".STARTDEST";
	public static final String EXTRA_DATETIME = DateTimeDialog.class.getName() + ".DATETIME";
	public static final String EXTRA_DATETIME_SET = DateTimeDialog.class.getName() + ".DATETIME_SET";
	public static final String EXTRA_IS_START = DateTimeDialog.class.getName() + ".ISSTART";

	private Calendar calendar;

	private DatePicker datePicker;
	private FiTimePicker timePicker;
	private RadioGroup radioGroup;

	private boolean hasStartDest = false;
	private boolean departing = true;
	private boolean dateTimeSet = false;
	private boolean updatingUi = false;

	public DateTimeDialog() {
		super();
	}

	/**
	 * This constructor is used to show the dialog
	 *
	 * @param dateTimeSet if a concrete time or now should be set
	 * @param time        the concrete time in ms since epoch that should be set
	 * @param validStart  0 to hide the departure/arrival choice, 2 to preselect arrival, otherwise departure
	 */
	public DateTimeDialog(final boolean dateTimeSet, final long time, int validStart) {
		Bundle args = new Bundle();
		args.putLong(EXTRA_DATETIME, time);
		args.putBoolean(EXTRA_DATETIME_SET, dateTimeSet);
		args.putInt(ARG_START_DEST, validStart);

		setArguments(args);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableFullWidth();

		Bundle args = getArguments();
		// The stored time is read only when dateTimeSet is true. Otherwise, or when it is 0, the
		// current server time is used.
		dateTimeSet = args.getBoolean(EXTRA_DATETIME_SET, false);
		long currentSet = 0;
		if (dateTimeSet) currentSet = args.getLong(EXTRA_DATETIME, 0);
		int startDestVal = args.getInt(ARG_START_DEST);

		if (currentSet == 0) currentSet = ServerClock.getInstance().currentServerTime();

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentSet);

		// 0 hides the choice, 2 preselects arrival, and any other value preselects departure.
		hasStartDest = startDestVal != 0;
		departing = startDestVal != 2;
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_datetime, null, false);

		builder.setTitle(R.string.title_fragment_datetime);
		radioGroup = (RadioGroup) view.findViewById(R.id.datetime_radiogroup);
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		timePicker = (FiTimePicker) view.findViewById(R.id.timepicker);
		timePicker.setOnTimeChangedListener(this);
		timePicker.setIs24HourView(true);

		if (hasStartDest) {
			radioGroup.check(departing ? R.id.datetime_radiobutton_departing : R.id.datetime_radiobutton_arriving);
			radioGroup.setOnCheckedChangeListener(this);
		} else radioGroup.setVisibility(View.GONE);

		// The pickers are filled before the dialog is built. datePicker.init inside it also
		// registers this as the date listener.
		commitDismiss();

		builder.setPositiveButton(R.string.btn_apply, this);
		builder.setNeutralButton(R.string.btn_now, null);// Listener is set later to avoid dismiss
		builder.setView(view);

		return builder.create();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// this allows to configure the neutral button to not dismiss
		final Button b = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEUTRAL);

		b.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// Button is Neutral
		onClick(getDialog(), Dialog.BUTTON_NEUTRAL);
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
            // Positive only dismisses, because the result is assembled in onPause().
            case Dialog.BUTTON_POSITIVE:
                dismissSafely();
                return;
            // This changes the time only when a concrete time was set. When the dialog is already
            // on "now", the pickers stay as they are.
            case Dialog.BUTTON_NEUTRAL:
                setDateTimeSet(false);
        }
	}

	private void setTime(final long millisec) {
		calendar.setTimeInMillis(millisec);
		commitDismiss();
	}

	/**
	 * updatingUi silences onDateChanged and onTimeChanged while the pickers are set from code, so
	 * those updates never mark a concrete time as chosen.
	 */
	private void commitDismiss() {
		updatingUi = true;
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		updatingUi = false;
	}

	private void setDateTimeSet(final boolean set) {
		if (set != dateTimeSet) {
			dateTimeSet = set;
			if (!set) setTime(ServerClock.getInstance().currentServerTime());
		}
	}

	@Override
	public void onDateChanged(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
		// Only user edits, while isResumed() is true, mark a concrete time as set. Seconds and
		// milliseconds keep the values of the time that was loaded.
		if (updatingUi || !isResumed()) return;
		// The time of day is kept. monthOfYear is zero-based, as Calendar expects.
		calendar.set(year, monthOfYear, dayOfMonth);
		setDateTimeSet(true);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (updatingUi || !isResumed()) return;

		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);

		setDateTimeSet(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than arriving counts as departing.
		departing = checkedId != R.id.datetime_radiobutton_arriving;
	}

	@Override
	public final void onPause() {
		final Intent data = new Intent();
		// EXTRA_DATETIME is present only when a concrete time was chosen, and EXTRA_IS_START only
		// when the departure/arrival choice was shown.
		data.putExtra(EXTRA_DATETIME_SET, dateTimeSet);
		if (dateTimeSet) {
			data.putExtra(EXTRA_DATETIME, calendar.getTimeInMillis());
		}
		if (hasStartDest) data.putExtra(EXTRA_IS_START, departing);
		setResult(Activity.RESULT_OK, data);

		super.onPause();
	}

}
