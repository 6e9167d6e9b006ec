/*
 * Sorts DateValidator objects by their stored date, earliest first; any other element type fails
 * with a ClassCastException.
 */
package app.storage;

import java.util.Comparator;

public final class DateComparator
        implements
        Comparator
{
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        return ((DateValidator)obj1).getDate().compareTo(((DateValidator)obj2).getDate());
    }
}
