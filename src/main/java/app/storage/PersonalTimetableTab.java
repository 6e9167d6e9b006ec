package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TripPagerFragment;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

/**
 * Opens the trip details: a trip pager over the trips of the timetable, showing the selected
 * trip.
 */
public final class PersonalTimetableTab implements RouteTab, TimetableListener, IndexListener {

    private Timetable timetable = Timetable.EMPTY;
    /** Index of the trip to show. */
    private int index;
    /** Item selected in the overview (may differ from the trip index). */
    private int mode;
    /** Type of the timetable the trip belongs to. */
    private int type;

    public PersonalTimetableTab() {
    }

    @Override
    public void setTimetable(final Timetable timetable) {
        this.timetable = timetable == null ? Timetable.EMPTY : timetable;
    }

    @Override
    public void setIndex(final int index) {
        this.index = index;
    }

    @Override
    public void setMode(final int mode) {
        this.mode = mode;
    }

    @Override
    public void setType(final int type) {
        this.type = type;
    }

    /**
     * Pushes a trip pager that starts on the selected trip.
     */
    @Override
    public void start(final FragmentTabHelper helper) {
        final TripPagerFragment pager = new TripPagerFragment();
        pager.setTimetable(timetable, true);
        pager.selectPage(index);
        helper.openFragment(pager);
    }

    /**
     * Opening the pager is immediate, so there is nothing left to cancel.
     */
    @Override
    public void cancel() {
    }

    @Override
    public String toString() {
        return PersonalTimetableTab.class.getSimpleName() + "{index=" + index + ", mode=" + mode + ", type=" + type + "}";
    }
}
