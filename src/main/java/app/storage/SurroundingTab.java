package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingSettings;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;

/**
 * Opens the surroundings map for a provider leg (see kmRoute.createSurroundingTab()); the
 * subclass puts the map items of the selected trip on it.
 */
public abstract class SurroundingTab implements RouteTab, TimetableListener {

    private Timetable timetable = Timetable.EMPTY;
    private int index;

    @Override
    public final void setTimetable(final Timetable timetable) {
        this.timetable = timetable == null ? Timetable.EMPTY : timetable;
    }

    @Override
    public final void setIndex(final int index) {
        this.index = index;
    }

    /**
     * The map shows the trip itself, so the selected overview item does not matter.
     */
    @Override
    public final void setMode(final int mode) {
    }

    @Override
    public final void start(final FragmentTabHelper helper) {
        final SurroundingSettings settings = new SurroundingSettings().reset();
        settings.setVisibilityFlag(3);
        addMapItems(settings, timetable.getTrip(index));
        MapsServices.createSettingsPresenter(settings).start(helper);
    }

    /**
     * Opening the map is immediate, so there is nothing left to cancel.
     */
    @Override
    public final void cancel() {
    }

    /**
     * Adds the items that show this kind of leg of the trip.
     */
    protected abstract void addMapItems(SurroundingSettings settings, fiTrip trip);
}
