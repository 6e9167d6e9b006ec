/*
 * Date field whose picker is a DateSlider dialog. It keeps the chosen moment in a Calendar and its
 * display string in text. Incoming strings reach calendar through setValue, resolveValue and
 * parseDate. Slider picks arrive through onDateChanged, which stores the Calendar and calls
 * updateDisplay to format it and push it to both the slider and the base value. bindView,
 * getDefaultText and getRequestValue each reparse a string and let the slider format it, falling
 * back to the raw string on failure. Subclasses supply createDateSlider, and the slider and its
 * dialog are each built once on first use and then cached.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.dateslider.DateChangeListener;
import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.TitleProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public abstract class AbstractDateField extends DialogField implements DateChangeListener, TitleProvider {

    /**
     * Last chosen moment, null until a value parses or the slider reports a change. populate,
     * getRequestValue and isEmpty all read it.
     */
    protected Calendar calendar;
    private DateSlider dateSlider;
    /**
     * Display string written by updateDisplay and returned by getFormattedDate, so
     * DialogField.onClick can store it as the value.
     */
    private String text;
    private Dialog sliderDialog;
    @SuppressWarnings({"UnusedDeclaration"})
    private static final String TAG = AbstractDateField.class.getSimpleName();

    @Override
    public final Dialog getDialog() {
        // This cache is separate from DialogField's own dialog field. A null result from
        // createDialog is not kept, so the next call tries again.
        if (sliderDialog == null) {
            sliderDialog = createDialog();
        }
        return sliderDialog;
    }

    @Override
    public Dialog createDialog() {
        return getDateSlider().createDialog(getContext());
    }

    protected abstract DateSlider createDateSlider();

    /**
     * When a NegationValidator is present and GraphicTextChecker.isGraphic returns false for its
     * message, the message is replaced with the validator_date string resource.
     */
    private AbstractDateField(LayoutFieldView layoutFieldview) {
        super(layoutFieldview, (byte) 0);

        int indexOfNegationValidator = getValidators().indexOfClass(NegationValidator.class);
        if (indexOfNegationValidator >= 0) {
            NegationValidator nv = (NegationValidator) getValidators().get(indexOfNegationValidator);
            if (!GraphicTextChecker.isGraphic(nv.getMessage())) {
                //noinspection ResourceType
                nv.setMessage(getContext().getString(R.string.validator_date));
            }
        }
    }

    public AbstractDateField(LayoutFieldView layoutFieldView, byte ignored) {
        this(layoutFieldView);
    }

    public final DateSlider getDateSlider() {
        // The subclass builds the slider on the first call and it is reused afterwards, so every
        // method here works on one slider instance.
        if (dateSlider == null) {
            dateSlider = createDateSlider();
        }
        return dateSlider;
    }

    @Override
    public void populate(JsonObject json, boolean force, boolean hiddenFields) {
        if (null != calendar) {

            // Nothing is written while calendar is null. The value always uses the full yyyy-MM-dd
            // HH:mm:ss pattern, even where the display drops the time.
            putJsonValue(json, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(calendar.getTime()));
        }
    }

    @Override
    protected final void bindView(FieldViewHolder holder, final String value, final int length) {
        String newValue = value;
        // A null value is passed through unchanged; otherwise the stored string is replaced by the
        // slider's readable form.
        if (value != null) {
            newValue = toReadableDateTime(value);
        }

        super.bindView(holder, newValue, length);
    }

    /**
     * If parsing fails, date is null and handling is left to formatDate. Any exception makes the
     * original string the result, so display does not fail here.
     */
    private String toReadableDateTime(String isoDateString) {
        Date date = parseDate(isoDateString);
        DateSlider dateSlider = getDateSlider();
        Context context = getContext();

        String formatted;
        try {
            formatted = dateSlider.formatDate(context, date);
        } catch (Exception exception) {
            formatted = isoDateString;
            LogUtils.logMessageWithThrowable(TAG, "getReadableDateTime: error: ", exception);
        }

        return formatted;
    }

    /**
     * Uses the last entry of the minimum list and the first entry of the maximum list. With no
     * DateValidator of a kind, that bound on the slider is left as it was.
     */
    protected final void applyDateRange(DateSlider dateSlider) {
        List validators = getValidators().filterByClass(DateValidator.class);
        List<DateValidator> dateValidatorsMin = ValidatorList.filterDates(validators, true);
        List<DateValidator> dateValidatorsMax = ValidatorList.filterDates(validators, false);
        if (dateValidatorsMin.size() > 0) {
            dateSlider.setMinDate(dateValidatorsMin.get(dateValidatorsMin.size() - 1).getDate());
        }
        if (dateValidatorsMax.size() > 0) {
            dateSlider.setMaxDate(dateValidatorsMax.get(0).getDate());
        }
    }

    @Override
    public final void onDateChanged(final Calendar calendar) {
        // The Calendar from the slider is kept as given, not copied.
        this.calendar = calendar;
        updateDisplay(calendar);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // resolveValue only runs when the base class holds a value afterwards, so clearing the
        // value leaves calendar untouched.
        if (hasValue()) {
            resolveValue(value);
        }
    }


    protected final void resolveValue(String value) {
        Date date = parseDate(value);

        Calendar calendar;
        // An unparseable string leaves the previous calendar in place rather than clearing it.
        if (date != null) {
            this.calendar = calendar = new GregorianCalendar();
            calendar.setTime(date);

            if (getDateSlider() != null) {
                getDateSlider().setSelectedTime(calendar);
            }
        }
    }

    public final void updateDisplay(final Calendar calendar) {
        // Any exception is logged and swallowed, and the remaining steps are skipped.
        try {
            Date date = calendar.getTime();
            SimpleDateFormat dateFormat = formatterFor(date);

            // text is assigned before the slider and base value are updated, so after a later
            // exception it can already hold the new string.
            text = dateFormat.format(date);

            getDateSlider().setSelectedTime(calendar);

            // Calls the base setValue directly, bypassing this class's override, so the string is
            // not parsed again through resolveValue.
            super.setValue(text);

        } catch (Exception e) {
            LogUtils.logMessageWithThrowable(TAG, "", e);
        }
    }

    @Override
    protected final String getRequestValue() {
        // Returns an empty string, not null, when no moment is chosen.
        String ret = "";
        if (calendar != null) {
            Date date = calendar.getTime();
            SimpleDateFormat dateFormat = formatterFor(date);

            String value = dateFormat.format(date);
            // Round trip: the calendar is formatted with formatterFor, then parsed back and
            // formatted by the slider for display.
            ret = toReadableDateTime(value);
        }
        return ret;
    }

    /**
     * Picks the date-only pattern when hour and minute are both zero. Seconds are not checked, so
     * 00:00:30 is also written as yyyy-MM-dd and loses its seconds. Any other time keeps
     * yyyy-MM-dd HH:mm:ss.
     */
    private static SimpleDateFormat formatterFor(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);


        if (cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.HOUR_OF_DAY) == 0) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
        return dateFormat;
    }

    @Override
    protected String getDefaultText() {
        String defaultText = super.getDefaultText();
        if (defaultText != null) {
            defaultText = toReadableDateTime(defaultText);
        }
        return defaultText;
    }

    @Override
    public final String getFormattedDate() {
        // Null until updateDisplay has run once.
        return text;
    }

    @Override
    public final void onValueChanged(String message) {
        // getDialog builds the dialog if it does not exist yet. The toast appears only while the
        // dialog is showing, but the slider is reset to its selected calendar in either case.
        if (getDialog() != null) {
            if (getDialog().isShowing()) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }

            if (getDateSlider().getSelectedCalendar() != null) {
                getDateSlider().setCurrentTime(getDateSlider().getSelectedCalendar());
            }

        }
    }

    /**
     * Returns null for null input or when parsing throws, and the exception is logged. A value
     * containing a dot is read as dd.MM.yyyy, with HH:mm:ss added if it has a colon. Otherwise a
     * value with a dash uses yyyy-MM-dd, again with time when it has a colon. A value with neither
     * dot nor dash is tried with the full yyyy-MM-dd HH:mm:ss pattern.
     */
    private static Date parseDate(String value) {
        Date date = null;
        if (value != null) {
            try {
                SimpleDateFormat dateFormat;
                SimpleDateFormat dateFormatGer;

                SimpleDateFormat dateFormatWrongLocale = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                if (value.contains("-")) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    if (value.contains(":")) {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    }
                } else {
                    dateFormat = dateFormatWrongLocale;
                }

                if (value.contains(".")) {
                    dateFormatGer = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
                    if (value.contains(":")) {
                        dateFormatGer = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
                    }
                } else {
                    dateFormatGer = dateFormat;
                }

                date = dateFormatGer.parse(value);
            } catch (Exception exception) {
                LogUtils.logMessageWithThrowable(TAG, "", exception);
            }

        }
        return date;
    }

    @Override
    public final boolean isEmpty(boolean acceptDefaultValue) {
        // Counts as empty only when no calendar is set and the effective value, with or without
        // the default as the flag says, does not parse.
        return calendar == null && parseDate(getEffectiveValue(acceptDefaultValue)) == null;
    }

    @Override
    public final String getTitle() {
        // As TitleProvider, supplies the slider's title from the field label.
        return getFieldModel().getLabel();
    }

}
