/*
 * Date field edited through an Android DatePicker inside an AlertDialog. buildDialog inflates the
 * picker, reads minimum and maximum bounds from the field's DateValidators, and opens the picker
 * on the stored date clamped to those bounds. On confirm, onClick takes the picked day at midnight
 * and rejects it with a separate error alert when it lies outside the bounds. Otherwise it stores
 * the day as the value in yyyy-MM-dd form. The chosen day lives in calendar, which populate,
 * getRequestValue and the dialog refresh methods read; incoming strings reach it through
 * setCalendarFromString.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatePickerField extends DialogFormField {
    private static final String TAG = DatePickerField.class.getSimpleName();
    private DatePicker datePicker;
    private TextView errorView;
    /**
     * Static, so it is shared by every DatePickerField. Each createView overwrites it with its own
     * layout field's format pattern, which getReadableDateString then uses.
     */
    private static String format;
    /**
     * Null until a value is confirmed or updateValue receives a non-null string.
     */
    private Calendar calendar;
    private String formattedValue;
    /**
     * Bounds in epoch milliseconds, filled by buildDialog. With the defaults of 0 and
     * Long.MAX_VALUE, onClick accepts any date after the epoch when no validator sets a bound.
     */
    private long minTimeMillis;
    private long maxTimeMillis = Long.MAX_VALUE;
    /**
     * Messages of the validators that supplied the bounds, shown in the error alerts of onClick.
     */
    private String minErrorMessage;
    private String maxErrorMessage;

    public DatePickerField(LayoutFieldView layoutFieldView) {
        super(layoutFieldView);
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater layoutInflater, LayoutField layoutField) {
        // Expects a format entry in the layout field's content; its string is read directly.
        format = layoutField.getContent().get("format").getAsString();
        return super.createView(layoutInflater, layoutField);
    }

    @Override
    public final void showDialog() {
        // Re-reads the current value into calendar before showing, so the picker reflects the
        // latest stored string.
        setCalendarFromString(calendar, getValue());
        super.showDialog();

        // updateDate runs after the dialog is shown and moves the already built picker to the
        // stored day.
        if (calendar != null) {
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public final AlertDialog.Builder buildDialog( AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.tickeos_dialog_datepicker, null, false);
        datePicker = (DatePicker) layout.findViewById(R.id.tickeos_datepicker);
        errorView = (TextView) layout.findViewById(R.id.tickeos_text_error);

        DatePicker datePicker = this.datePicker;
        // currentTime is where the picker opens: the stored calendar if there is one, else now,
        // then clamped into the validator bounds. For example, with no stored value and a minimum
        // later than now, the picker opens on the minimum's day.
        Calendar newCalendar = Calendar.getInstance();

        long currentTime;

        if (calendar != null) {
            currentTime = calendar.getTimeInMillis();
        } else {
            currentTime = System.currentTimeMillis();
        }

        List validators = getValidators().filterByClass(DateValidator.class);
        List<DateValidator> dateValidatorsMin = ValidatorList.filterDates(validators, true);
        List<DateValidator> dateValidatorsMax = ValidatorList.filterDates(validators, false);
        if (dateValidatorsMin.size() > 0) {
            minTimeMillis = dateValidatorsMin.get(dateValidatorsMin.size() - 1).getDate().getTime();
            minErrorMessage = dateValidatorsMin.get(dateValidatorsMin.size() - 1).getMessage();
            if (minTimeMillis > currentTime) currentTime = minTimeMillis;

            // setMinDate and setMaxDate exist only from API level 11, Honeycomb. On older devices
            // only the check in onClick enforces the bounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                datePicker.setMinDate(minTimeMillis);
            }
        }

        if (dateValidatorsMax.size() > 0) {
            maxTimeMillis = dateValidatorsMax.get(0).getDate().getTime();
            maxErrorMessage = dateValidatorsMax.get(0).getMessage();
            if (maxTimeMillis < currentTime) currentTime = maxTimeMillis;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Calendar maxCalendar = Calendar.getInstance();
                Date maxDate = new Date(maxTimeMillis);
                maxCalendar.setTime(maxDate);
                // The picker allows the whole year of the maximum, with the same time of day. The
                // exact maximum is enforced in onClick.
                maxCalendar.set(maxCalendar.get(Calendar.YEAR), Calendar.DECEMBER, 31);
                datePicker.setMaxDate(maxCalendar.getTime().getTime());
            }
        }

        newCalendar.setTimeInMillis(currentTime);

        // The change listener is null, so the picker reports nothing until onClick reads it.
        this.datePicker.init(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH), null);

        // Both buttons route to this field's onClick, which tells them apart by the button code.
        builder.setNegativeButton(R.string.dialog_cancel, this);
        builder.setPositiveButton(R.string.dialog_set, this);
        builder.setView(layout);

        return builder;
    }

    /**
     * Parses value into the given calendar in place and returns true only on success. A dot
     * selects dd.MM.yyyy and a dash selects yyyy-MM-dd, each extended with HH:mm:ss when a colon
     * is present. Dots are checked first, and anything else is tried as yyyy-MM-dd. A null value
     * returns false and leaves the calendar untouched; a parse failure is logged and also returns
     * false.
     */
    private static boolean setCalendarFromString( Calendar calendar, String value) {

        boolean setCalendar = false;

        if (value != null) {

            SimpleDateFormat dateFormat;

            if (value.contains(".")) {
                if (value.contains(":")) {
                    dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
                } else {
                    dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
                }
            } else if (value.contains("-")) {
                if (value.contains(":")) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                } else {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                }
            } else {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            }

            try {
                Date date = dateFormat.parse(value);
                calendar.setTime(date);
                setCalendar = true;
            } catch (ParseException ignore) {
                LogUtils.logMessageWithThrowable(TAG, value, ignore);
                //Could not parse date String
            }
        }

        return setCalendar;
    }

    @Override
    protected final void bindView(FieldViewHolder holder, String value, int length) {
        String formattedValue = value;
        // Only when length is 1 is the value reformatted for display; otherwise it is bound as
        // given.
        if (length == 1) {
            formattedValue = getReadableDateString(value);
        }

        super.bindView(holder, formattedValue, length);
    }

    /**
     * Uses the shared static format when it is set and valid. A null or empty format, or a pattern
     * SimpleDateFormat rejects, falls back to the default locale's medium date style. A value that
     * does not parse is returned as is.
     */
    private static String getReadableDateString( String value) {
        String formattedValue;
        Calendar calendar = Calendar.getInstance();

        if (setCalendarFromString(calendar, value)) {

            if (format == null || format.isEmpty()) {
                formattedValue = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(calendar.getTime());
            } else {
                DateFormat dateFormat;

                try {
                    dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
                } catch (IllegalArgumentException ignore) {
                    dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                }

                formattedValue = dateFormat.format(calendar.getTime());
            }
        } else {
            formattedValue = value;
        }

        return formattedValue;
    }

    @Override
    public final Dialog getDialog() {
        Dialog dialog = super.getDialog();


        // Runs on every call, not only when the dialog is first built, so a reused dialog is moved
        // back to the stored day.
        if (calendar != null) {
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {

        // -5 confirms the dialog and moves on to the next field
        if (button == AlertDialog.BUTTON_POSITIVE || button == -5) {

            boolean validInput = true;

            Calendar newCalendar = Calendar.getInstance();
            // The picked day at 00:00:00.000 local time, so the bounds compare whole days against
            // exact moments. For example, a minimum at 10:00 on some day rejects that same day,
            // while a maximum at 10:00 on some day still allows it.
            copyFromPicker(newCalendar, datePicker);

            Date newDate = newCalendar.getTime();

            long newTimeInMillis = newDate.getTime();

            if (newTimeInMillis < minTimeMillis) {
                validInput = false;
                // The error alert is shown on top, and the picker dialog stays open because
                // dismiss is only reached for valid input. The alert cannot be cancelled and
                // closes only through its button.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setTitle(this.getResources().getString(R.string.error));
                dialogBuilder.setMessage(minErrorMessage);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.dialog_set, new MinDateDismissListener());
                dialogBuilder.create().show();
            } else if (newTimeInMillis > maxTimeMillis) {
                validInput = false;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setTitle(this.getResources().getString(R.string.error));
                dialogBuilder.setMessage(maxErrorMessage);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.dialog_set, new MaxDateDismissListener());
                dialogBuilder.create().show();
            }

            if (validInput) {

                datePicker.clearFocus();

                // The field calendar is created on the first valid confirm and updated in place
                // afterwards.
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }

                copyFromPicker(calendar, datePicker);

                Calendar c = calendar;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                // copyFromPicker has just set hour and minute to zero, so this is false here and
                // the value is written with the date-only pattern.
                boolean hasTimeField = c.get(Calendar.MINUTE) != 0 || c.get(Calendar.HOUR_OF_DAY) != 0;


                if (!hasTimeField) {
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                }

                formattedValue = simpleDateFormat.format(c.getTime());

                setValue(formattedValue);
                // The dialog is dismissed here directly rather than through the base onClick.
                dialogInterface.dismiss();
            }
        } else {
            // Cancel and any other button go to the base handler.
            super.onClick(dialogInterface, button);
        }
    }

    /**
     * DatePicker and Calendar both count months from 0, so the month is copied without adjustment.
     * The time fields are then zeroed to midnight.
     */
    private static void copyFromPicker( Calendar calendar, DatePicker datePicker) {

        int year;
        int month;
        int day;

        year = datePicker.getYear();
        month = datePicker.getMonth();
        day = datePicker.getDayOfMonth();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public final void updateValue( String message) {

        // A calendar is created only for a non-null message, so setCalendarFromString has a
        // target. A null message leaves calendar as it was, possibly null.
        if (message != null) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
        }

        setCalendarFromString(calendar, message);

        super.updateValue(message);
    }

    @Override
    public final void onValueChanged(String errorMessage) {
        super.onValueChanged(errorMessage);
        // A null message hides the dialog's error line and any other text shows it there. Nothing
        // happens while the dialog view has never been built.
        if (errorView != null) {
            if (errorMessage != null) {
                errorView.setText(errorMessage);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void clearError() {
        super.clearError();
        // Also hides the error line in the dialog, by passing null to onValueChanged.
        onValueChanged(null);
    }

    @Override
    protected final String getRequestValue() {
        if (calendar != null) {
            // The request value uses dd.MM.yyyy with the German locale, unlike populate's
            // yyyy-MM-dd HH:mm:ss. It is null when no day is set.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
            return simpleDateFormat.format(calendar.getTime());
        } else {
            return null;
        }


    }

    @Override
    public final String getFormattedDate() {
        return formattedValue;
    }

    @SuppressWarnings({"OverriddenMethodCallDuringObjectConstruction"})
    @Override
    public final void populate(JsonObject json, boolean force, boolean hiddenFields) {
        if (null != calendar) {

            // When the day came from the picker, the time part here is 00:00:00.
            putJsonValue(json, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(calendar.getTime()));
        }
    }

}
