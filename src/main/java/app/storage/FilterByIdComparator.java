/*
 * Comparator for calendar periods that uses the natural order of their begin values and no other
 * field.
 */
package app.storage;

import de.rendavia.mticket.model.CalendarPeriod;

import java.util.Comparator;

/**
 * Orders periods by their begin, earliest first.
 */
public final class FilterByIdComparator implements Comparator<CalendarPeriod> {

    @Override
    public int compare(CalendarPeriod first, CalendarPeriod second) {
        // Equal begin values give zero, so the sort decides the order of those periods.
        return first.getPeriodBegin().compareTo(second.getPeriodBegin());
    }
}
