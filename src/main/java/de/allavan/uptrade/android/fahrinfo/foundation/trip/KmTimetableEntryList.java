/*
 * Presents a timetable's schedules as a read-only list of their overviews, computed on each
 * access. get(i) returns the overview of schedule i, and size reads the current length of the
 * schedule array.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import java.util.AbstractList;
import java.util.RandomAccess;

final class KmTimetableEntryList extends AbstractList implements RandomAccess
{
    final kmTimetable timetable;

    KmTimetableEntryList( final kmTimetable timetable )
    {
        this.timetable = timetable;
    }

    @Override
    public final Object get( final int index )
    {
        return timetable.getSchedules()[index].getOverview();
    }

    @Override
    public final int size()
    {
        return timetable.getSchedules().length;
    }
}
