/*
 * Comparator for sorting calendar periods that puts the arguments in reverse, so the natural order
 * of the end values is inverted.
 */
package app.storage;

import de.rendavia.mticket.model.CalendarPeriod;

import java.util.Comparator;

/**
 * Orders periods by their end, latest first.
 */
public final class FilterByEndComparator implements Comparator<CalendarPeriod> {

    @Override
    public int compare(CalendarPeriod first, CalendarPeriod second) {
        // Example: if A ends before B, the result is positive and B sorts first.
        return second.getPeriodEnd().compareTo(first.getPeriodEnd());
    }
}
