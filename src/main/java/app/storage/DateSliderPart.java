package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.view.dateslider.DateSlider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One page of the date slider: owns a calendar that prepare moves into the slider's range, and a
 * validity flag for the result.
 */
public abstract class DateSliderPart
{
    private static final String logTag = DateSliderPart.class.getSimpleName();
    private final DateSlider slider;
    private View view;
    private Dialog dialog;
    private int hour;
    protected final Calendar calendar = Calendar.getInstance();
    protected boolean valid = true;

    public DateSliderPart(DateSlider slider)
    {
        this.slider = slider;
    }

    public abstract boolean showsTime();

    public final DateSlider getSlider()
    {
        return slider;
    }

    /**
     * The view is created on first request and reused afterwards.
     */
    public View getView(Context context)
    {
        if(view == null)
            view = createView(context);
        return view;
    }

    public abstract View createView(Context context);

    public void setHourOfDay(Calendar calendar)
    {
        // Keeps the hour set by setHour and zeroes the rest.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void clearTime(Calendar calendar)
    {
        // Sets the time to midnight; subclasses add their own date adjustment.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void clearTimeFields(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves the calendar into the slider's range and marks it valid; subclasses refine the choice.
     */
    public void prepare()
    {
        stepInRange(Calendar.DATE, 1, true);
    }

    /**
     * The content of the slider dialog: the view of this page (createView) above the OK and Cancel
     * buttons.
     */
    public View createContentView(Context context)
    {
        View content = LayoutInflater.from(context).inflate(R.layout.tickeos_dialog_dateslider, null);
        ViewGroup frame = (ViewGroup) content.findViewById(R.id.tickeos_dateslider_frame);
        frame.addView(createView(context));
        return content;
    }

    /**
     * Takes the calendar as the current selection and shows it in the title of an open dialog.
     */
    public void notifySelection(Calendar cal)
    {
        if (cal == null)
        {
            valid = false;
        }
        else
        {
            setTimeMillis(cal.getTimeInMillis());
        }
        if (dialog != null && dialog.isShowing())
        {
            slider.updateTitle();
        }
    }

    /**
     * Aligns a chosen time to the start of its period (the default hour of the day).
     */
    public void alignDateDown(Calendar cal)
    {
        setHourOfDay(cal);
    }

    /**
     * Aligns the first time of a range to the start of its period.
     */
    public void alignStartDate(Calendar cal)
    {
        clearTimeFields(cal);
    }

    /**
     * Aligns the last time of a range to its period.
     */
    public void alignEndDate(Calendar cal)
    {
        clearTime(cal);
    }

    protected final void advanceMonth()
    {
        // Steps one month at a time into the range.
        stepInRange(Calendar.MONTH, 1, false);
    }

    /**
     * Moves the calendar by the given unit until it lies inside the slider's range;
     * marks the state invalid if a step would lead away from the range.
     */
    protected final void stepInRange(int field, int unit, boolean forward)
    {
        valid = true;
        int i = slider.compareWithRange(calendar);
        int j = unit;
        // With forward set, the sign of the step follows the comparison, so the calendar always
        // moves toward the range; otherwise the given sign is kept, and a step that points away
        // ends with valid = false.
        if(forward)
        {
            if(unit < 0)
                j = -unit;
            if(i > 0)
                j = -j;
        }
        do
        {
            if(i == 0)
                break;
            // Negative steps apply only when the calendar lies after the range, positive ones only
            // when it lies before. Example: a calendar before the range with unit 1 gains a month
            // per pass until compareWithRange returns 0. A unit of 0 never moves the calendar, so
            // callers pass a nonzero one.
            if(j < 0 ? i > 0 : i < 0)
            {
                calendar.add(field, j);
                i = slider.compareWithRange(calendar);
                continue;
            }
            valid = false;
            break;
        } while(true);
    }

    protected final void skipBlacklistedDays()
    {
        valid = true;
        do
        {
            // Moves one day ahead while the weekday is blacklisted; passing the range end marks
            // the state invalid.
            if(slider.isWeekdayBlacklisted(calendar.get(Calendar.DAY_OF_WEEK)))
            {
                if(slider.compareWithRange(calendar) > 0)
                {
                    valid = false;
                    break;
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                if(slider.compareWithRange(calendar) > 0)
                {
                    valid = false;
                    break;
                }
                continue;
            }
            break;
        } while(true);
    }

    public final boolean isValid()
    {
        return valid;
    }

    protected final void setValid(boolean flag)
    {
        valid = flag;
    }

    public abstract Calendar getStartTime();

    public abstract void setDate(Calendar calendar);

    public final void setTime(Calendar c)
    {
        // A null calendar leaves the time unchanged and only marks the state invalid.
        if(c != null)
            setTimeMillis(c.getTimeInMillis());
        else
            valid = false;
    }

    public final void setTimeMillis(long millis)
    {
        valid = true;
        calendar.setTimeInMillis(millis);
    }

    public final Calendar getCalendar()
    {
        return calendar;
    }

    public CharSequence formatTitle(Calendar calendar)
    {
        // The same calendar fills every %t conversion: day of month, full month name and year.
        return String.format(getTitleFormat(), new Object[] {
            calendar, calendar, calendar, calendar
        });
    }

    public String formatDate(Context context, Date date)
    {
        return getDateFormat().format(date);
    }

    public final SimpleDateFormat getDateFormat()
    {
        return DateFormatConverter.createDateFormat(getDatePattern(), Locale.getDefault());
    }

    public String getTitleFormat()
    {
        return "%td. %tB %tY";
    }

    public String getDatePattern()
    {
        return "%td.%tm.%tY";
    }

    public final void setHour(int hour)
    {
        this.hour = hour;
        // The hour is kept for later setHourOfDay calls and also applied to the calendar at once.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
    }

    public void onShown()
    {
    }

    public final void setDialog(Dialog dialog)
    {
        this.dialog = dialog;
    }

    public final Dialog getDialog()
    {
        return dialog;
    }

    protected static void adjustField(Calendar calendar, int field, int value, boolean forward)
    {
        // Moves the field to value in the given direction, rolling into the next larger unit when
        // needed. Example with DAY_OF_MONTH, value 1 and day 15 of a 30-day month: k = -14;
        // backwards adds -14 and reaches the 1st of this month, forwards adds -14 + 30 = 16 and
        // reaches the 1st of the next. An equal value leaves the calendar unchanged.
        int i = calendar.getActualMinimum(field);
        int j = calendar.getActualMaximum(field);
        int k = value - calendar.get(field);
        if(k != 0)
        {
            if(k > 0)
                k -= (j - i) + 1;
            calendar.add(field, forward ? k + ((j - i) + 1) : k);
        }
    }
}
