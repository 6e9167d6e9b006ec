/*
 * Ordered validators for one field. validate runs them in insertion order and stops at the first
 * failure, keeping that validator's message for formatMessage. reset clears that message and every
 * validator's failed flag, and filterDates picks and sorts date bounds.
 */
package app.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ValidatorList extends ArrayList<Validator>
{
    private static final String logTag = ValidatorList.class.getSimpleName();
    private String message;

    public ValidatorList()
    {
    }

    public final String formatMessage(FormField fieldView)
    {
        // The %value% placeholder is replaced in the stored message itself, using the value as
        // typed; a null value becomes empty.
        if(message != null && message.contains("%value%"))
        {
            String s = fieldView.getEffectiveValue(true);
            if(s == null)
                s = "";
            message = message.replace("%value%", s);
        }
        return message;
    }

    public final boolean validate(FormField fieldview, boolean isTyping)
    {
        for(int i = 0; i < size(); i++)
        {
            Validator baseValidator = get(i);
            // After a failure the later validators are not run, so their failed flags keep
            // whatever they held before.
            if(!baseValidator.validate(fieldview, isTyping))
            {
                message = baseValidator.getMessage();
                return false;
            }
        }
        return true;
    }

    public final void reset()
    {
        message = null;
        for(int i = 0; i < size(); i++)
            get(i).reset();

    }

    public final <T extends Validator> List<T> filterByClass(Class<T> clazz)
    {
        List list = new ArrayList();
        for(int i = 0; i < size(); i++)
        {
            Validator validator = get(i);
            new StringBuilder("valiClass =").append(validator.getClass());
            // isAssignableFrom also accepts subclasses, so asking for DateValidator collects
            // RelativeDateValidator and DateRangeValidator entries; indexOfClass below matches
            // only the exact class.
            if(clazz.isAssignableFrom(validator.getClass()))
                list.add(validator);
        }

        return list;
    }

    public final int indexOfClass(Class<? extends Validator> clazz)
    {
        for(int i = 0; i < size(); i++)
            if(get(i).getClass().equals(clazz))
                return i;

        return -1;
    }

    public static List<DateValidator> filterDates(List<DateValidator> list, boolean minDate)
    {
        List list1 = new ArrayList(list.size());
        DateValidator validator;
        for(Iterator<DateValidator> iterator = list.iterator(); iterator.hasNext(); )
        {
            validator = iterator.next();
            // With minDate true, only lower bounds are kept, otherwise only upper bounds; the
            // result is sorted by date, earliest first.
            if(minDate && validator.isMinDate())
                list1.add(validator);
            if(!minDate && validator.isMaxDate())
                list1.add(validator);
        }

        Collections.sort(list1, new DateComparator());
        return list1;
    }
}
