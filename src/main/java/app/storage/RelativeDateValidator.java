/*
 * A date validator whose bound is a number of years from the moment of construction. Mode
 * "min_relative_date" rejects earlier dates and "max_relative_date" rejects later ones, and the
 * message shows the bound as a medium locale date in place of its placeholder.
 */
package app.storage;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class RelativeDateValidator
        extends DateValidator
{
    private String mode;

    public RelativeDateValidator(FormField view, String mode, String message, int years)
    {
        // relativeDate runs once for the message and once for the bound, so the two can differ by
        // the time between the calls. The bound then stays fixed for the validator's lifetime,
        // however long it lives.
        super(view, formatMessage(mode, message, years), relativeDate(years));
        this.mode = mode;
    }

    private static String formatMessage(String mode, String message, int y)
    {
        Date date = relativeDate(y);
        String s = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date);
        // Only the placeholder that belongs to the mode is replaced; with any other mode the
        // message is returned unchanged.
        if("min_relative_date".equals(mode))
        {
            return message.replace("%min%", s);
        } else
        if("max_relative_date".equals(mode))
        {
            return message.replace("%max%", s);
        } else
        {
            return message;
        }
    }

    private static Date relativeDate(int y)
    {
        // years = -18 yields this moment 18 years ago; positive
        // values look ahead.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, y);
        return c.getTime();
    }

    @Override
    public final boolean isMinDate()
    {
        return "min_relative_date".equals(mode);
    }

    @Override
    public final boolean isMaxDate()
    {
        return "max_relative_date".equals(mode);
    }

    @Override
    protected final boolean checkDate(Date date)
    {
        boolean result = true;
        if(!isMinDate())
        {
            if(isMaxDate())
            {
                if(getDate().getTime() < date.getTime())
                    result = false;
            }
        } else
        {
            // Equal instants pass. With years -18 in min mode, a date more than 18 years back
            // fails and any later date passes.
            if(getDate().getTime() > date.getTime())
                result = false;
        }
        return result;
    }
}
