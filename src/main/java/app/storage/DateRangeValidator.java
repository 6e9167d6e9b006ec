/*
 * A date validator whose mode string picks the bound: "min_date" rejects dates before the stored
 * date, "max_date" rejects dates after it, and any other mode accepts every date.
 */
package app.storage;

import java.util.Date;

public final class DateRangeValidator
        extends DateValidator
{
    private String mode;

    public DateRangeValidator(FormField view, String mode, String message, Date date)
    {
        super(view, message, date);
        this.mode = mode;
    }

    @Override
    public final boolean isMinDate()
    {
        return "min_date".equals(mode);
    }

    @Override
    public final boolean isMaxDate()
    {
        return "max_date".equals(mode);
    }

    @Override
    protected final boolean checkDate(Date date)
    {
        boolean result = true;
        // Only a strict comparison of millisecond times fails, so an equal instant passes in both
        // modes; e.g. a max of 2020-01-01 00:00 accepts that exact moment.
        if(!isMinDate())
        {
            if(isMaxDate())
            {
                if(getDate().getTime() < date.getTime())
                {
                    result = false;
                }
            }
        } else
        {
            if(getDate().getTime() > date.getTime())
            {
                result = false;
            }
        }
        return result;
    }
}
