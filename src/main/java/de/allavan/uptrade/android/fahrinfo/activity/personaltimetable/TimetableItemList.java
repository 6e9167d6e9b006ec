/*
 * Read-only list exposing, for each timetable in the wrapper, the overview of its schedule 0. It
 * reads wrapper.timetables on every call, so it follows changes to that list.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import java.util.AbstractList;

final class TimetableItemList extends AbstractList {
    private TimetableListWrapper wrapper;

    TimetableItemList(final TimetableListWrapper wrapper) {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public final Object get(final int index) {
        return wrapper.timetables.get(index).getSchedule(0).getOverview();
    }

    @Override
    public final int size() {
        return wrapper.timetables.size();
    }
}
