/*
 * Lets the user pick a date and time, and optionally departure or arrival, then hands the choice
 * back through setResult each time the fragment pauses. The constructor stores the start values as
 * arguments, onCreate turns them into a Calendar and flags, and onCreateDialog loads them into the
 * pickers. The picker listeners write into the calendar and mark the time as set, while the "now"
 * button clears that mark and resets the pickers to server time. updatingFromCode must be raised
 * around any code that moves the pickers, so those moves are not taken as user edits.
 */
package app.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.view.FiTimePicker;

import java.util.Calendar;

/**
 * With this dialog users can set a date, time, and optionally whether the
 * time is a departure or an arrival time.
 */
public class DateTimeDialog extends DismissableDialogFragment implements
    DialogInterface.OnClickListener, View.OnClickListener, DatePicker.OnDateChangedListener, RadioGroup.OnCheckedChangeListener, TimePicker.OnTimeChangedListener {

	private static final String LOGTAG = DateTimeDialog.class.getSimpleName();

	private static String ARG_START_DEST = DateTimeDialog.class.getName() + ".STARTDEST";

	public static final String ARG_DATETIME = DateTimeDialog.class.getName() + ".DATETIME";

	public static final String ARG_DATETIME_SET = DateTimeDialog.class.getName() + ".DATETIME_SET";

	public static final String ARG_IS_START = DateTimeDialog.class.getName() + ".ISSTART";

	private Calendar calendar;

	private RadioGroup radioGroup;

	private DatePicker datePicker;

	private FiTimePicker timePicker;

	private boolean hasRadioGroup = false;

	private boolean departing = true;

	private boolean dateTimeSet = false;

	private boolean updatingFromCode = false;

	/** Empty constructor required for Fragments. */
	public DateTimeDialog() {
	}

	/**
	 * @param dateTimeSet a date/time has been set (or must be cleared when not set)
	 * @param dateTimeInMillis milliseconds since 1970 UTC when dateTimeSet is true; otherwise ignored
	 * @param startDest 0 (don't show a radiogroup), 2 (arriving), or any other value (departing)
	 */
	public DateTimeDialog(boolean dateTimeSet, long dateTimeInMillis, int startDest) {
		Bundle arguments = new Bundle();
		arguments.putLong(ARG_DATETIME, dateTimeInMillis);
		arguments.putBoolean(ARG_DATETIME_SET, dateTimeSet);
		arguments.putInt(ARG_START_DEST, startDest);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableWrapContent();
		Bundle arguments = getArguments();
		dateTimeSet = arguments.getBoolean(ARG_DATETIME_SET, false);
		// An unset time reads as 0 and, like a stored 0, is replaced by the server time, so the
		// pickers open at the current moment.
		long dateTimeInMillis = dateTimeSet ? arguments.getLong(ARG_DATETIME, 0) : 0;
		int startDest = arguments.getInt(ARG_START_DEST, 0);
		if (dateTimeInMillis == 0) {
			dateTimeInMillis = AppEnvironment.getInstance().getServerTime();
		}
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTimeInMillis);
		// Example: startDest 0 hides the radio group, 2 selects arriving, and 1 or any other value
		// selects departing.
		hasRadioGroup = startDest != 0;
		departing = startDest != 2;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_datetime, null, false);
		builder.setTitle(R.string.title_fragment_datetime);
		radioGroup = (RadioGroup)layout.findViewById(R.id.datetime_radiogroup);
		datePicker = (DatePicker)layout.findViewById(R.id.datepicker);
		timePicker = (FiTimePicker)layout.findViewById(R.id.timepicker);
		timePicker.setOnTimeChangedListener(this);

		timePicker.setIs24HourView(true);

		if (hasRadioGroup) {
			radioGroup.check(departing ? R.id.datetime_radiobutton_departing : R.id.datetime_radiobutton_arriving);
			radioGroup.setOnCheckedChangeListener(this);
		} else {
			radioGroup.setVisibility(View.GONE);
		}
		updatePickers();
		builder.setPositiveButton(R.string.btn_apply, this);
		// The listener is null here because onStart attaches a View listener directly to this
		// button, and that direct listener does not dismiss the dialog the way builder button
		// handlers do.
		builder.setNeutralButton(R.string.btn_now, null);
		builder.setView(layout);
		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		AlertDialog dialog = (AlertDialog)getDialog();
		// The button exists only once the dialog has been created, which is why it is wired here
		// and not in onCreateDialog.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Neutral button ("now") clicked.
		onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_NEUTRAL: {
				// Pressing "now" again while the mark is already clear changes nothing, because
				// setDateTimeSet ignores a value it already has.
				setDateTimeSet(false);
				break;
			}
			case Dialog.BUTTON_POSITIVE: {
				finish();
				break;
			}
		}
	}

	private void updatePickers() {
		updatingFromCode = true; // keeps the change listeners from reacting
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		updatingFromCode = false;
	}

	private void setDateTimeSet(boolean dateTimeSet) {
		// Only a real change acts: true keeps the calendar as edited, while false replaces it with
		// server time and refreshes the pickers.
		if (dateTimeSet != this.dateTimeSet) {
			this.dateTimeSet = dateTimeSet;
			if (!dateTimeSet) {
				long currentTime = AppEnvironment.getInstance().getServerTime();
				calendar.setTimeInMillis(currentTime);
				updatePickers();
			}
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Events raised by updatePickers, or raised before the fragment is resumed, are ignored,
		// so only user edits mark the time as set.
		if (!updatingFromCode && isResumed()) {
			// Hour and minute are kept; only year, month and day change.
			calendar.set(year, monthOfYear, dayOfMonth);
			setDateTimeSet(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		departing = checkedId != R.id.datetime_radiobutton_arriving;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		if (!updatingFromCode && isResumed()) {
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			setDateTimeSet(true);
		}
	}

	@Override
	public void onPause() {
		// The result is rebuilt on every pause. The set flag is always included, the time only
		// when it is set, and the departing flag only when the radio group is shown.
		Intent resultData = new Intent();
		resultData.putExtra(ARG_DATETIME_SET, dateTimeSet);
		if (dateTimeSet) {
			resultData.putExtra(ARG_DATETIME, calendar.getTimeInMillis());
		}
		if (hasRadioGroup) {
			resultData.putExtra(ARG_IS_START, departing);
		}
		setResult(Activity.RESULT_OK, resultData);
		super.onPause();
	}
}
