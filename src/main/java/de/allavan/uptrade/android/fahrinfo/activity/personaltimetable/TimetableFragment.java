/*
 * Shows a timetable in one of two TimetableLayout implementations, picked from the
 * graphical-timetable setting and rebuilt whenever the setting no longer matches. The framework
 * gets a FrameLayout container, into which refreshLayout places the current layout's view.
 * onStateChanged builds a time-shifted request and starts a TimetableDialogFragment, whose
 * TimetableChangeListener writes the result back and ends the spinner. Selecting an item starts a
 * trip component's route task or shows the schedule error.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.storage.FragmentTabHelper;
import app.storage.IndexListener;
import app.storage.Task;
import app.storage.TimetableDialogFragment;
import app.storage.TimetableListener;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.AbstractTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustmentDomain;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmScheduleError;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmTimetable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimetableFragment extends app.storage.TimetableFragment implements TimetableOverviewHost {
	/**
	 * The current layout, replaced by ensureLayout when its isTable() no longer equals the
	 * setting.
	 */
	private TimetableLayout layout;
	/**
	 * A FrameLayout made in onCreateView and set to null in onDestroyView; while it is null,
	 * refreshLayout does nothing.
	 */
	private ViewGroup container;
	/**
	 * The view of the current layout inside the container, also returned by getView.
	 */
	private View view;
    /**
     * Kept so that a menu created later shows the spinner item in the right state.
     */
    private boolean spinnerVisible = false;
    private MenuItem spinnerItem;
    /**
     * The pending stepping task; it is package-visible so TimetableChangeListener can check and
     * clear it.
     */
    Task task;
    MenuItem layoutSwitchItem;

    public TimetableFragment() {}

    @Override
    public void onCreate(final Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // The layout matching the current setting is built first, so the saved state goes into
            // the layout that will be shown.
            ensureLayout().restoreState(savedInstanceState);
        }
	}

    @Override
    public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
							 final Bundle savedInstanceState) {
        // A layout left from an earlier view is torn down before its container is replaced.
        if (layout != null) {
            layout.destroyView();
        }
        this.container = new FrameLayout(getActivity());
        refreshLayout();
		return this.container;
	}

    @Override
    public void onPause() {
        super.onPause();
        // Stepping is abandoned on pause; the layout already exists because onCreateView runs
        // refreshLayout after setting the container.
        cancelTask();
        layout.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.timetable_options, menu);

        spinnerItem = menu.findItem(R.id.spinner);
        spinnerItem.setVisible(spinnerVisible);

        layoutSwitchItem = menu.findItem(R.id.timetable_layout_switch);
        layoutSwitchItem.setOnMenuItemClickListener(new LayoutSwitchListener(this));
        if (SettingsManager.getInstance().isGraphicalTimetableEnabled()) {
            layoutSwitchItem.setIcon(R.drawable.ic_action_timetable_layout_table);
        } else {
            layoutSwitchItem.setIcon(R.drawable.ic_action_timetable_layout_graphic);
        }

    }

    @Override
    public final CharSequence getDefaultTitle() {
        return getText(R.string.title_fragment_search_results);
    }

    private TimetableLayout ensureLayout() {
        // An existing layout is reused while it matches. Otherwise, an enabled setting builds a
        // TimetableOverviewFragment and a disabled one a TimetableOverviewView, each with this
        // fragment as host.
        if (!isLayoutCurrent()) {
            if (SettingsManager.getInstance().isGraphicalTimetableEnabled()) {
                layout = new TimetableOverviewFragment(getActivity(), this);
            } else {
                layout = new TimetableOverviewView(getActivity(), this);
            }
        }
        return layout;
    }

    private void cancelTask() {
        if (task != null) {
            // The field is cleared after cancelling, so a late onResult from the old task no
            // longer matches it.
            task.cancel();
            task = null;
        }
    }

    private boolean isLayoutCurrent() {
        return layout != null
                && SettingsManager.getInstance().isGraphicalTimetableEnabled() == layout.isTable();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ensureLayout().saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        layout.onResume();
        // Catches a setting that changed while the fragment was not resumed.
        if (!isLayoutCurrent()) {
            refreshLayout();
        }
    }

    public final void refreshLayout() {
        if (container != null) {
            container.removeView(getView());
            TimetableLayout theLayout = ensureLayout();
            // The layout's spinner follows the timetable type and is shown for any type other than
            // 0.
            theLayout.setSpinnerVisible(getTimetable().getType() != 0);
            view = theLayout.createView(container);
            // The view is created before the timetable is set, and it is added to the container
            // last.
            theLayout.setTimetable(getTimetable());
            container.addView(view);
        }
    }

    @Override
    public View getView() {
        return view;
    }

    protected static boolean isTableLayout() {
        return SettingsManager.getInstance().isGraphicalTimetableEnabled();
    }

    @Override
    public void onDestroyView() {
        layout.destroyView();
        container = null;
        super.onDestroyView();
    }

    public final void onStateChanged(final int indexDiff) {
        // A pending TimetableDialogFragment's timetable takes precedence, so repeated steps build
        // on the request still running rather than on the shown timetable.
        Timetable wantedTimetable = Timetable.EMPTY;
        if (task instanceof TimetableDialogFragment) {
            wantedTimetable = ((TimetableDialogFragment) task).getTimetable();
        }
        Timetable currentDisplay = getTimetable();
        // The request is built with AbstractTimetable.toAbstract from the shown timetable. A
        // kmTimetable also gets one adjustment domain for the shown type, holding the single value
        // 1.
        Timetable newTimetable = AbstractTimetable.toAbstract(currentDisplay);
        if (newTimetable instanceof kmTimetable) {
            KmAdjustments adj = new KmAdjustments();
            ArrayList<Integer> foots = new ArrayList<Integer>();
            foots.add(Integer.valueOf(1));
            KmAdjustmentDomain[] domains = new KmAdjustmentDomain[] {
                    new KmAdjustmentDomain(currentDisplay.getType(), foots)
            };
            adj.setDomains(domains);
            newTimetable.setKmAdjustments(adj);
        }
        boolean hasAdjustedDomain = newTimetable.getAdjustments().hasAdjustments();

        long factor;
        long millis;
        // indexDiff 0 moves the desired time back and 1 moves it forward; any other value does
        // nothing. With adjustments, the back step is 10 minutes before the requested time and the
        // forward step 1 minute after the latest trip. Without them, the back step is 1 minute
        // before the earliest departure and the forward step 10 minutes later. For example, 12:00
        // with indexDiff 1 and no adjustments gives 12:10.
        switch (indexDiff) {
            case 0:
                if (hasAdjustedDomain) {
                    factor = -1 * (10 * 60 * 1000);
                    millis = wantedTimetable.isValid() ? wantedTimetable.getDesiredDatetime().getMillis() :
                            currentDisplay.getDesiredDatetime().getMillis();
                } else {
                    factor = -1 * 60 * 1000;
                    // This path runs only when no request is pending; otherwise the step is
                    // dropped.
                    if (!wantedTimetable.isValid()) {
                        millis = earliestDeparture(currentDisplay);
                        if (millis == 0) {
                            // no trips to shift from
                            return;
                        }
                    } else {
                        return;
                    }
                }
                break;
            case 1:
                if (hasAdjustedDomain) {
                    factor = 60 * 1000;
                    if (wantedTimetable.isValid()) {
                        return;
                    } else {
                        millis = latestArrival(currentDisplay);
                        if (millis == 0) {
                            // no trips to shift from
                            return;
                        }
                    }
                } else {
                    factor = 10 * 60 * 1000;
                    millis = wantedTimetable.isValid() ? wantedTimetable.getDesiredDatetime().getMillis() :
                            currentDisplay.getDesiredDatetime().getMillis();
                }
                break;
            default:
                return;
        }
        millis = millis + factor;
        newTimetable.setDesiredDatetime(new fiDateTime(new Date(millis)));

        final TimetableChangeListener listener = new TimetableChangeListener(this);
        final Task postTask = new TimetableDialogFragment(newTimetable, listener);

        // The previous request is cancelled before the new one becomes the tracked task, so only
        // the new task's callback can end the spinner.
        cancelTask();
        this.task = postTask;
        setSpinnerVisible(true);
        postTask.start(new FragmentTabHelper(this));
    }

    /**
     * @return Returns the earliest trip departure time in a timetable.
     */
    private static long earliestDeparture(final Timetable timetable) {
        // Zero doubles as "no trip yet"; for departures 50, 30 and 40, the result is 30, and it is
        // 0 when there are no trips.
        long earliestDeparture = 0;
        for (fiTrip trip : timetable.getTrips()) {
            long departure = trip.getDepartureTime().getMillis();
            if (earliestDeparture != 0 && departure >= earliestDeparture) {
                continue;
            }
            earliestDeparture = departure;
        }
        return earliestDeparture;
    }

    private static long latestArrival(final Timetable timetable) {
        // Takes the largest getDepartureTime() in milliseconds over all trips, with 0 as both the
        // start value and the result when there are no trips.
        long latestArrival = 0;
        for (fiTrip trip : timetable.getTrips()) {
            final long arrival = trip.getDepartureTime().getMillis();
            if (latestArrival != 0 && arrival <= latestArrival) {
                continue;
            }
            latestArrival = arrival;
        }
        return latestArrival;
    }

	@Override
	public final void onIndexSelected(int currentItem) {
		final Timetable timetable = getTimetable();
        // The selected item is mapped through fromIndex to a trip index, which also selects the
        // schedule in the error case.
        int index = timetable.fromIndex(currentItem);
        fiTrip trip = timetable.getTrip(index);
        int type = timetable.getType();
		if (trip.getComponentCount() > 0) {
            // This local shadows the field, so the route task is neither tracked nor cancelled by
            // onPause.
            Task task;
            List<fiTripComponent> components = trip.getTripComponents();
            int componentCount = components.size();

            // last displayed component, or the first displayed vehicle route
            fiTripComponent component = null;
            // Picks the first accessible vehicle route, or else the last accessible component. For
            // accessible components A, B (a vehicle route) and C, B is chosen; without B, C is
            // chosen.
            for (int position = 0; position < componentCount; position++) {
                fiTripComponent openedComponent = components.get(position);
                if (openedComponent.getRoute().isAccessible()) {
                    component = openedComponent;
                    if (openedComponent.isVehicleRoute()) {
                        break;
                    }
                }
            }
            if (component == null) {
                task = null;
            } else {
                task = component.getRouteType();
            }

            // Without an accessible component, nothing starts. Route tasks that are listeners
            // receive the timetable, the trip index and the raw selected item as mode.
            if (task == null) {
                return;
		    }
            if (task instanceof TimetableListener) {
                ((TimetableListener) task).setTimetable(timetable);
                ((TimetableListener) task).setIndex(index);
                ((TimetableListener) task).setMode(currentItem);
            }
            if (task instanceof IndexListener) {
                ((IndexListener) task).setType(type);
            }
            task.start(new FragmentTabHelper(this));
        } else {
            // A trip without components shows its schedule error, if that error is valid, in a
            // dialog whose OK button cancels it.
            kmScheduleError error = timetable.getSchedule(index).getError();
            if (error.isValid()) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity());
                builder.setMessage(error.getPublicMessage())
                       .setNeutralButton(R.string.ok, new CancelDialogListener());
                builder.create().show();
            }
        }
    }

    public final void setSpinnerVisible(final boolean visible) {
        // The flag is stored before refreshLayout so a later menu creation picks it up;
        // spinnerItem stays null until the menu exists.
        spinnerVisible = visible;
        refreshLayout();
        if (spinnerItem != null) {
            spinnerItem.setVisible(visible);
        }
    }
}
