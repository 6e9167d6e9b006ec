/*
 * Base for validators that compare a field's value with a fixed date. check parses the value into
 * a Date and passes it to the subclass's checkDate, while isMinDate and isMaxDate let
 * ValidatorList.filterDates sort validators into lower and upper bounds.
 */
package app.storage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateValidator
        extends Validator
{
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final Date date;

    public DateValidator(FormField view, String message, Date date)
    {
        super(view, message);
        this.date = date;
    }

    public final Date getDate()
    {
        return date;
    }

    public abstract boolean isMinDate();

    public abstract boolean isMaxDate();

    protected abstract boolean checkDate(Date checkDate);

    @Override
    public final boolean check(FormField field, boolean isTyping)
    {
        String s = field.getEffectiveValue(isTyping);
        Date date1 = null;
        try
        {
            // The date-time pattern is tried first; a value like 2020-05-01 fails it, and the
            // date-only pattern then reads it as midnight of that day.
            date1 = DATE_TIME_FORMAT.parse(s);
        }
        catch(Exception ex)
        {
            try
            {
                date1 = DATE_FORMAT.parse(s);
            }
            catch(Exception ignored)
            {
            }
        }
        // A value neither pattern can parse, null included, passes here.
        return date1 == null ? true : checkDate(date1);
    }
}
