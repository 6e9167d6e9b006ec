/*
 * Fragment that lists one trip component's details and refreshes them on a timer while resumed.
 * The component arrives in the argument bundle, and the adapter gets the server time at creation.
 * onResume schedules a RefreshTask, and each run updates the time, redraws the visible rows and
 * schedules the next run. onPause removes the pending task, which ends the loop.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

import app.storage.TabbedFragment;
import app.storage.AppEnvironment;

public class TripComponentFragment extends TabbedFragment {

    private static String ARGUMENT_KEY = TripComponentFragment.class.getName()
            + ".COMP";
    @SuppressWarnings("unused")
    private final static String TAG = TripComponentFragment.class
            .getSimpleName();

    private ListView listView;
    private TripDetailAdapter adapter;
    private Runnable refreshTask = new RefreshTask(this);

    /**
     * The empty constructor lets the framework recreate the fragment. The component is then read
     * back from the restored arguments.
     */
    public TripComponentFragment() {
    }

    public TripComponentFragment(fiTripComponent comp) {
        Bundle args = new Bundle();
        // onCreateView reads the component from this bundle key.
        args.putParcelable(ARGUMENT_KEY, comp);
        this.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View layout = inflater.inflate(R.layout.fragment_tripcomponent, container,false);
        listView = (ListView) layout.findViewById(R.id.listview);
        fiTripComponent trip = getArguments().getParcelable(ARGUMENT_KEY);
        adapter = new TripDetailAdapter(getActivity(), trip, AppEnvironment.getInstance().getServerTime());
        listView.setAdapter(adapter);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleRefresh();

    }

    /**
     * Needs onCreateView to have run, since it reads the adapter and posts on the fragment's view.
     */
    final void scheduleRefresh() {
        long nextAnchor = adapter.getAnchorTime();
        // -1: nothing to refresh, -2: refresh after the minimum delay
        if (nextAnchor != -1L) {
            final long refreshDelay;
            if (nextAnchor != -2L) {
                // The delay runs until the next anchor and is at least 300 ms. An anchor 5000 ms
                // ahead waits 5000 ms, and one already past waits 300 ms.
                long offset = Math.max(300, nextAnchor - AppEnvironment.getInstance().getServerTime());
                refreshDelay = offset;
            } else {
                refreshDelay = 300;
            }
            getView().postDelayed(refreshTask, refreshDelay);
        }
    }


    @Override
    public void onPause() {
        // Removing the pending task stops the RefreshTask loop, because each run only reschedules
        // while the task is running.
        getView().removeCallbacks(refreshTask);
        super.onPause();
    }

    protected final void refreshData() {
        adapter.setCurrentTime(AppEnvironment.getInstance().getServerTime());
        adapter.updateVisibleRows(listView);
    }


    public static boolean hasReports(fiTripComponent comp) {
        // True when the component carries at least one report.
        return comp.getReports().size() > 0;
    }


}
