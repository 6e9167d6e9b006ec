/*
 * Runs the personal timetable search screen: start, via and destination rows, a time and
 * adjustments menu, and a two-page pager of past connections and points. The search lives in a
 * timetable held by the superclass; ensurePersonalTimetable swaps in a fiPersonalTimetable when
 * needed, and updateFromTimetable and collectPoints copy points between that timetable and the
 * rows in opposite directions. The timetable, history page and adjustments are saved to shared
 * preferences and rebuilt in onCreateView. startRouteSearch launches a TimetableDialogFragment
 * whose results arrive in onResult and onTimetableSaved, while child dialogs answer through
 * onActivityResult with request codes 33 to 36.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.RequestError;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPersonalTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.view.inputview.HistoryListView;
import de.allavan.uptrade.android.fahrinfo.view.inputview.PointHistoryListView;
import de.allavan.uptrade.android.fahrinfo.view.inputview.PointHistoryListener;
import de.allavan.uptrade.android.fahrinfo.view.inputview.TimetableHistoryListView;
import de.allavan.uptrade.android.fahrinfo.view.inputview.TimetableHistoryListener;

import app.storage.AdjustmentException;
import app.storage.AdjustmentHelper;
import app.storage.AdjustmentsFragment;
import app.storage.AppEnvironment;
import app.storage.AsyncTaskExecutor;
import app.storage.BaseRow;
import app.storage.ConfigRefreshTimer;
import app.storage.DateTimeDialog;
import app.storage.DialogUtils;
import app.storage.FragmentTabHelper;
import app.storage.HistoryPointDialog;
import app.storage.JsonConverter;
import app.storage.ResultSignal;
import app.storage.LogUtil;
import app.storage.PermissionUtils2;
import app.storage.ResourceManager;
import app.storage.SearchButton;
import app.storage.SearchMenuController;
import app.storage.SearchRow;
import app.storage.SearchRowListener;
import app.storage.SearchRowSwitcher;
import app.storage.ServiceResponse;
import app.storage.TimeListener;
import app.storage.TimetableCallback;
import app.storage.TimetableContextDialog;
import app.storage.TimetableDialogFragment;
import app.storage.TimetableFragment;
import app.storage.UriPointParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class TimetableSearchFragment extends TimetableFragment implements PointHistoryListener, TimetableHistoryListener, TimeListener, TimetableCallback, SearchRowListener {

    /**
     * Pager page indices, also set as view tags so refreshHistoryTab can find each history list
     * inside the pager.
     */
    public static final Integer TAB_CONNECTIONS = 0;
    final static Integer TAB_POINTS = 1;
    private static String TAG = TimetableSearchFragment.class.getSimpleName();
    private final List<fiPoint> points = new ArrayList<fiPoint>();
    private ViewPager pager;
    private SearchMenuController actionBar;
    /**
     * Route request now running, or null; cancelRoute clears it before cancelling, so later
     * callbacks from that task no longer match it in onResult.
     */
    private TimetableDialogFragment routeRequest;
    /**
     * Created lazily on the first call to onResult.
     */
    private Handler handler;
    private View rootView;
    /**
     * Last shown history page; -1 means not yet loaded, so onCreateView reads it from preferences
     * once, and later view recreations reuse the value stored by onDestroyView.
     */
    private int historyPage = -1;
    /**
     * True while the user has fixed a time; the tick timer is then off and syncTime leaves the
     * desired time alone.
     */
    private boolean customTime = false;
    /**
     * Calls onTick while enabled; it is enabled only while customTime is false.
     */
    private ConfigRefreshTimer timeToggle = new ConfigRefreshTimer(this);
    /**
     * Rows in list order start, via, destination; rearrangeSearchRows uses these indices and
     * focusEmptyRow relies on this order.
     */
    private List<SearchRow> searchRows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            this.actionBar = new TimetableActionBar(this, getActivity());
            this.actionBar.setFeedback(ResultSignal.getDefault());

            searchRows.clear();

            // The second constructor argument is the row type, which is also the timetable point
            // index: 0 start, 1 destination, 2 via, as openUri and onResume use them.
            SearchRow startRow = new SearchRow(R.id.searchrow_from, 0, false);
            startRow.setListener(this);
            startRow.setActivity(this);
            SearchRow destRow = new SearchRow(R.id.searchrow_to, 1, true);
            startRow.setHint("start");
            destRow.setHint("dest");
            destRow.setListener(this);
            destRow.setActivity(this);
            // The via row is added between start and destination, so list index 1 is the via row
            // even though its row type is 2.
            searchRows.add(startRow);
            SearchRow viaRow = new SearchRow(R.id.searchrow_via, 2, false);
            viaRow.setHint("via");
            viaRow.setListener(this);
            viaRow.setActivity(this);
            searchRows.add(viaRow);
            searchRows.add(destRow);

            // Action bar items are the three search rows followed by the search button and the row
            // switcher.
            List<BaseRow> rows = new ArrayList<>(5);
            rows.addAll(searchRows);
            rows.add(new SearchButton("timetable"));
            rows.add(new SearchRowSwitcher(searchRows));
            this.actionBar.setItems(rows);

            // Restores the timetable saved under the same key by onSaveInstanceState; going
            // through the overridden setTimetable converts it to a personal timetable and shows
            // it.
            if (savedInstanceState != null) {
                Timetable timetable = savedInstanceState.getParcelable("mTimetable");
                if (timetable != null) {
                    setTimetable(timetable, true);
                }
            }

            setHasOptionsMenu(true);
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t != null) {
                e.getStackTrace();
                t = t.getCause();
            }

            throw e;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timetable_search_via, container, false);

        // The via row is shown only while the via_location_active preference is set;
        // onTimetableClick switches it on when a history entry has a via point.
        if (SettingsManager.getInstance().getPreferences().getBoolean("via_location_active", false)) {
            rootView.findViewById(R.id.searchrow_via).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.searchrow_via).setVisibility(View.GONE);
        }

        actionBar.setFilterMode(SettingsManager.getInstance().isReadContactsAllowed());
        actionBar.attachView(rootView);
        // Must follow attachView, because rearrangeSearchRows does nothing while the via row has
        // no view.
        rearrangeSearchRows();

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        TimetableHistoryListView vConnections = (TimetableHistoryListView) rootView.findViewById(R.id.history_connections);
        PointHistoryListView vPoints = (PointHistoryListView) rootView.findViewById(R.id.history_points);
        vConnections.setTag(TAB_CONNECTIONS);
        vPoints.setTag(TAB_POINTS);
        vConnections.setListener(this);
        vPoints.setListener(this);
        pager.setAdapter(new HistoryPagerAdapter(this));
        PagerTabStrip ts = (PagerTabStrip) rootView.findViewById(R.id.tabstrip);
        ts.setDrawFullUnderline(true);
        ts.setTabIndicatorColorResource(R.color.theme_primary);

        // Only on the first view creation; later ones keep the page stored by onDestroyView.
        if (historyPage < 0) {
            historyPage = SettingsManager.getInstance().getPreferences().getInt("timetable_search.history_page", 0);
        }
        // Only two pages exist, so a stored value outside 0..1, such as 5, falls back to the
        // connections page.
        if (historyPage < 0 || historyPage >= 2) {
            historyPage = 0;
        }
        pager.setCurrentItem(historyPage, false);

        Timetable timetable = getTimetable();
        // With no usable timetable in memory, the last persisted search is rebuilt from the
        // ServiceResponse JSON that persistTimetable writes.
        if (timetable == null || !timetable.isValid()) {
            String timetableJson = SettingsManager.getInstance().getPreferences().getString("timetable_search.timetable", null);
            Timetable savedTimetable = timetableJson != null ? JsonConverter.getGson().fromJson(timetableJson, ServiceResponse.class).getTimetable() : null;
            if (savedTimetable != null && savedTimetable.isValid()) {
                // The stored desired time is out of date, so it is replaced by the current server
                // time.
                savedTimetable.setDesiredDatetime(new fiDateTime(AppEnvironment.getInstance().getServerTime()));

                // Adjustments are read from their own key because persistTimetable removes them
                // from the JSON copy.
                fiAdjustments adjustments = fiAdjustments.loadAdjustments(SettingsManager.getInstance().getPreferences(), "timetable_search.adjustments");

                // migration code
                SharedPreferences preferences = SettingsManager.getInstance().getPreferences();
                // The stored version is set to 2 after this block, so the block runs once per set
                // of preferences.
                int adjVersion = preferences.getInt("timetable_search.adj_version", 0);
                if (adjVersion < 2) {
                    if ("fahrinfo-hamburg".equals("fahrinfo-augsburg")) {
                        Object desiredTypes = adjustments.getAdjustment("desiredTypes");
                        if (desiredTypes instanceof Collection) {
                            Collection<Object> desiredTypesSet = (Collection<Object>) desiredTypes;
                            if (desiredTypesSet.contains("bus")) {
                                desiredTypesSet.add("normalbus");
                                desiredTypesSet.remove("bus");
                                saveAdjustments(adjustments);
                            }
                        }
                    }
                    preferences.edit().putInt("timetable_search.adj_version", 2).apply();
                }

                savedTimetable.setAdjustments(adjustments);
                setTimetable(savedTimetable, true);

            } else {
                // No saved search either, so a personal timetable is made from whatever the
                // superclass holds.
                ensurePersonalTimetable();
            }
            // Writes the restored or new state straight back so the preferences match what is
            // shown.
            persistTimetable();
        }
        // Shows whichever timetable is now installed, then focuses the first empty visible row.
        updateFromTimetable();
        focusEmptyRow();
        return rootView;
    }

    /**
     * Links the rows into a cycle through setParent: with the via row visible, start to via, via
     * to destination and destination back to start; otherwise start and destination point at each
     * other. Index 1 is the via row, and while it has no view nothing changes.
     */
    private void rearrangeSearchRows() {
        if (searchRows.get(1).getView() == null) {
            return;
        }
        if (searchRows.get(1).getView().getVisibility() == View.VISIBLE) {
            searchRows.get(0).setParent(searchRows.get(1));
            searchRows.get(1).setParent(searchRows.get(2));
            searchRows.get(2).setParent(searchRows.get(0));
        } else {
            searchRows.get(0).setParent(searchRows.get(2));
            searchRows.get(2).setParent(searchRows.get(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getTimetable().clearVerifiedPoints();

        for (SearchRow row: searchRows) {
            row.attachAdapter();
        }

        if (!SettingsManager.getInstance().getPreferences().getBoolean("via_location_active", false)) {
            // While the via row is off, a via point left in the timetable is dropped so it cannot
            // take part in a search.
            if (getTimetable().hasPoint(2)) {
                getTimetable().setPoint(null, 2);
            }
        }

        ensurePersonalTimetable();
        // The tick timer keeps the desired time current only while no fixed time is chosen.
        timeToggle.setEnabled(!customTime);
        syncTime(AppEnvironment.getInstance().getServerTime());
        if (!customTime) {
            getTimetable().setDesiredDatetime(new fiDateTime());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the visible rows' points into the timetable before the screen goes to the
        // background, so they are kept and saved.
        collectPoints();
        hideKeyboard();
        // A running route search is cancelled only when the fragment is visible.
        if (isVisible())
            cancelRoute();
        timeToggle.setEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate.
        outState.putParcelable("mTimetable", getTimetable());
    }

    @Override
    public void onDestroyView() {
        collectPoints();
        // Kept for the next onCreateView and for persistTimetable.
        historyPage = pager.getCurrentItem();
        pager = null;
        this.actionBar.detachView(getView());

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        points.clear();
        SearchMenuController.noop();
        this.actionBar = null;
        // Saves the final timetable and history page to preferences.
        persistTimetable();

        super.onDestroy();
    }

    @Override
    public final int addTaggedChildFragment(Fragment fragment, String aTag) {
        // Fully qualified to mean this package's result fragment; the unqualified
        // TimetableFragment in this file is the imported app.storage superclass. A result child
        // keeps the search running, while any other child stops it.
        if (!(fragment instanceof de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableFragment)) {
            // bring up child -> we stop searching
            cancelRoute();
        }
        return super.addTaggedChildFragment(fragment, aTag);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionBar.inflateMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The controller gets first chance at each menu item.
        return actionBar.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those used by openDateTimeDialog (33), TimetableActionBar (34),
        // onPointLongClick (35) and onTimetableLongClick (36).
        switch (requestCode) {
            case 33:
                if (resultCode == FragmentActivity.RESULT_OK) {
                    boolean useDateTime = data.getBooleanExtra(DateTimeDialog.ARG_DATETIME_SET, false);
                    // When no time was chosen, datetime is 0, which applyTimeSelection replaces
                    // with the server time.
                    long datetime = useDateTime ? data.getLongExtra(DateTimeDialog.ARG_DATETIME, 0) : 0;
                    boolean isDepart = data.getBooleanExtra(DateTimeDialog.ARG_IS_START, true);
                    applyTimeSelection(useDateTime, datetime, isDepart);
                }
                break;

            case 34:
                if (resultCode == FragmentActivity.RESULT_OK) {
                    Bundle args = data.getExtras();
                    fiAdjustments adjustments = args.getParcelable(AdjustmentsFragment.ADJUSTMENTS_KEY);
                    // Only a non-null result is applied and stored; otherwise the current
                    // adjustments stay.
                    if (adjustments != null) {
                        getTimetable().setAdjustments(adjustments);
                        saveAdjustments(adjustments);
                    }
                }
                break;

            case 35:
                // Only result code 2 from the history dialogs reloads both history lists.
                if (resultCode == 2) {
                    refreshHistoryTab(TAB_POINTS);
                    refreshHistoryTab(TAB_CONNECTIONS);
                }
                break;

            case 36:
                if (resultCode == 2) {
                    refreshHistoryTab(TAB_CONNECTIONS);
                    refreshHistoryTab(TAB_POINTS);
                }
                break;
        }
    }

    private void refreshHistoryTab(Integer tag) {
        // Finds the list by the tag set in onCreateView; a view that is not a HistoryListView is
        // ignored. It reads pager, so it needs the view to exist.
        View viewByTag = pager.findViewWithTag(tag);
        if (viewByTag instanceof HistoryListView) {
            ((HistoryListView) viewByTag).refresh();
        }
    }

    /**
     * Sets the desired time and direction; customTime follows useDateTime, so choosing no fixed
     * time turns the tick timer back on. Example: picking arrival while departure is wanted stores
     * desiredDatetimeIs = arriving and saves; picking departure removes that key; with no change
     * of direction nothing is saved.
     */
    private void applyTimeSelection(boolean useDateTime, long datetime, boolean isDepart) {

        if (datetime == 0)
            datetime = AppEnvironment.getInstance().getServerTime();

        this.customTime = useDateTime;
        timeToggle.setEnabled(!useDateTime);

        getTimetable().setDesiredDatetime(new fiDateTime(datetime));

        fiAdjustments adjustments = getTimetable().getAdjustments();
        if (isDepart != adjustments.isDepartureWanted()) {
            if (isDepart) {
                adjustments.removeAdjustment("desiredDatetimeIs");
            } else {
                adjustments.putAdjustment("desiredDatetimeIs", "arriving");
            }
            saveAdjustments(adjustments);
        }
        this.actionBar.updateTime(useDateTime, datetime);
    }

    @Override
    public final CharSequence getDefaultTitle() {
        return getText(R.string.title_fragment_timetable_search);
    }

    @Override
    public final Timetable setTimetable(Timetable aTimetable, boolean updateServiceRequest) {
        // After the superclass stores the timetable, it is converted to a fiPersonalTimetable if
        // needed and pushed to the UI. ensurePersonalTimetable may call this method again with the
        // converted copy, which then passes its type check, so the recursion stops after one
        // level.
        Timetable result = super.setTimetable(aTimetable, updateServiceRequest);
        ensurePersonalTimetable();
        updateFromTimetable();
        return result;
    }

    @Override
    public final void onTimetableChanged(Timetable sender) {
        // The current adjustments and km adjustments are read before copyFrom and set back after
        // it, so the sender's values never replace them.
        fiAdjustments adjustments = getTimetable().getAdjustments();
        KmAdjustments kmAdjustments = getTimetable().getKmAdjustments();
        getTimetable().copyFrom(sender);
        getTimetable().setAdjustments(adjustments);
        getTimetable().setKmAdjustments(kmAdjustments);
        updateFromTimetable();
    }

    @Override
    public final void onTimetableSaved(Timetable inputter, Timetable retrieved, boolean isTrip) {
        // For a trip, the input timetable is saved to history in the background and a new result
        // child is pushed with its spinner on; HistoryRefreshTask hides that spinner after
        // onResult. Otherwise an existing result child only redraws.
        if (isTrip) {
            AsyncTaskExecutor.executeTask(new HistorySaveTask(), new Timetable[]{inputter});

            de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableFragment trip = new de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableFragment();
            trip.setTimetable(retrieved, true);
            trip.setSpinnerVisible(true);
            addChildFragment(trip);
        } else {
            Fragment child = findChildFragment();
            if (child instanceof de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableFragment) {
                ((de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableFragment) child).refreshLayout();
            }
        }
    }

    @Override
    public final void onResult(TimetableDialogFragment task, boolean error) {
        // An error dialog appears only for the current request; a cancelled or replaced request no
        // longer equals routeRequest and shows nothing.
        actionBar.setExpanded(false);
        if (error && task == routeRequest) {
            RequestError errorInfo = routeRequest.getLastError();
            DialogUtils.showErrorDialog(getActivity(), errorInfo);
            cancelRoute();
        }

        if (handler == null)
            handler = new Handler();
        // Queued on this thread's looper, so the spinner is hidden after this callback returns.
        handler.post(new HistoryRefreshTask(this));
    }

    @Override
    public final void onPointClick(HistoryPoint value) {
        // A null entry is ignored. The point goes to the first row, in start, via, destination
        // order, whose hasState is true, so at most one row is filled.
        if (value != null) {
            cancelRoute();
            fiPoint point = value.getPoint();
            for (SearchRow row : searchRows) {
                if (row.hasState()) {
                    row.setPoint(point);
                    row.onPointChosen();
                    return;
                }
            }
        }
    }

    @Override
    public final boolean onPointLongClick(HistoryPoint value) {
        // The dialog's result comes back to onActivityResult under code 35.
        addChildFragmentForResult(new HistoryPointDialog(value), 35);
        return true;
    }

    @Override
    public final void onTimetableClick(HistoryTimetable value) {
        if (value != null) {
            Timetable timetable = value.getTimetable();

            // Only valid history entries are replayed; start and destination are always copied.
            if (timetable.isValid()) {
                try {
                    Timetable personal = getTimetable();
                    personal.setPoint(timetable.getPoint(0), 0);
                    personal.setPoint(timetable.getPoint(1), 1);
                    // A history via point shows the via row and stores the via preference as on;
                    // if the via row is already on, the entry's via slot is copied even when
                    // empty, which clears an old via; otherwise the via point is cleared.
                    if (timetable.hasPoint(2) == true) {
                        //open via field
                        rootView.findViewById(R.id.searchrow_via).setVisibility(View.VISIBLE);
                        personal.setPoint(timetable.getPoint(2), 2);
                        SharedPreferences preferences = SettingsManager.getInstance().getPreferences();

                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putBoolean("via_location_active", true);
                        edit.commit();

                    } else if (SettingsManager.getInstance().getPreferences().getBoolean("via_location_active", false)) {
                        rootView.findViewById(R.id.searchrow_via).setVisibility(View.VISIBLE);
                        personal.setPoint(timetable.getPoint(2), 2);
                    } else {
                        personal.setPoint(null, 2);
                    }

                    // The via row may have just become visible, so the row cycle is rebuilt before
                    // the rows are refilled and the search starts.
                    rearrangeSearchRows();
                    updateFromTimetable();
                    startRouteSearch();
                } catch (Exception e) {
                    // Any exception here is only logged, which can leave the search fields partly
                    // updated.
                    LogUtil.warn(TAG, e);
                }
            }
        }
    }

    @Override
    public final void onTimetableLongClick(HistoryTimetable value) {
        // Only entries accepted by TimetableContextDialog.hasTimetable open the context dialog,
        // whose result returns under code 36.
        if (TimetableContextDialog.hasTimetable(value))
            addChildFragmentForResult(new TimetableContextDialog(value), 36);
    }

    @Override
    public final void onTick(long now) {
        // Ticks are ignored unless the fragment is resumed.
        if (isResumed())
            syncTime(now);
    }

    final void resetSearch() {
        // Clears the search and drops any fixed time, then refreshes the UI through setTimetable
        // and saves the empty state. focusEmptyRow runs before that refresh, so it judges rows
        // against the already reset timetable.
        Timetable timetable = getTimetable();
        timetable.reset();
        focusEmptyRow();
        customTime = false;
        setTimetable(timetable, true);
        persistTimetable();
    }

    /**
     * Returns the superclass timetable when it is already a fiPersonalTimetable; otherwise copies
     * it into a new one, installs that through setTimetable and returns it.
     */
    private Timetable ensurePersonalTimetable() {

        KmAdjustments kmAdjustments = new KmAdjustments();
        kmAdjustments.setDomains(SettingsManager.getSearchProviders());

        Timetable oldTimetable = super.getTimetable();

        KmAdjustments.hasNonDefaultDomain(kmAdjustments.getDomains());

        if (!(oldTimetable instanceof fiPersonalTimetable)) {
            Timetable personal = new fiPersonalTimetable();
            personal.copyFrom(oldTimetable);
            setTimetable(personal, true);
            return personal;
        }

        return oldTimetable;
    }

    private void focusEmptyRow() {
        //focus the first visible row without a point
        for (SearchRow row : searchRows) {
            if (!getTimetable().hasPoint(row.getRowType())) {
                if (row.getView().getVisibility() == View.VISIBLE) {
                    row.setState(1);
                    return;
                }
            }
        }

        //if we reach this point we should only have visible rows with a point
        //so we can just focus the first
        for (SearchRow row : searchRows) {
            if (row.getView().getVisibility() == View.VISIBLE) {
                row.setState(1);
                return;
            }
        }
    }

    /**
     * Writes the history page and a JSON copy of the timetable. The copy is a new
     * fiPersonalTimetable with adjustments and request config set to null, so the JSON holds only
     * search data; the live adjustments go under their own key, and onCreateView joins the two
     * again. commit writes synchronously.
     */
    private void persistTimetable() {
        SharedPreferences.Editor editor = SettingsManager.getInstance().getPreferences().edit();
        editor.putInt("timetable_search.history_page", this.historyPage);
        Timetable timetable = getTimetable();
        Timetable clone = new fiPersonalTimetable();
        clone.copyFrom(timetable);
        clone.setAdjustments(null);
        ServiceResponse response = new ServiceResponse();
        response.setTimetable(clone);
        response.setRequestConfig(null);
        String toJson = JsonConverter.getGson().toJson(response);
        editor.putString("timetable_search.timetable", toJson);
        fiAdjustments.saveAdjustments(editor, "timetable_search.adjustments", timetable.getAdjustments());
        editor.commit();
    }

    /**
     * Stores adjustments alone under the key persistTimetable uses, without touching the timetable
     * JSON.
     */
    private static void saveAdjustments(fiAdjustments adjustments) {
        SharedPreferences.Editor editor = SettingsManager.getInstance().getPreferences().edit();
        fiAdjustments.saveAdjustments(editor, "timetable_search.adjustments", adjustments);
        editor.commit();
    }

    final void cancelRoute() {
        // The field is cleared before cancel, so a callback from this task no longer matches
        // routeRequest and shows no error.
        TimetableDialogFragment task = routeRequest;
        if (task != null) {
            this.actionBar.setExpanded(false);
            routeRequest = null;
            task.cancel();
        }
    }

    final void startRouteSearch() {
        BaseRow selected = this.actionBar.getSelectedItem();
        if (selected != null) {
            // The selected action bar item gets state 1 only if its view is visible.
            if (selected.getView().getVisibility() == View.VISIBLE) {
                selected.setState(1);
            }
        }
        // Reads the rows into the timetable, writes it back to the rows and saves it, so the
        // stored search equals what is sent.
        collectPoints();

        updateFromTimetable();

        persistTimetable();
        Timetable timetable = getTimetable();

        // Needs start and destination. The three comparisons reject a search in which any two of
        // start, destination and via are equal, and show the same-station dialog instead.
        if (timetable.hasStartAndDestination()) {
            if (!timetable.getPoint(0).equals(timetable.getPoint(1)) && !timetable.getPoint(0).equals(timetable.getPoint(2)) && !timetable.getPoint(2).equals(timetable.getPoint(1))) {
                // Any earlier request is cancelled first, so only one request runs at a time.
                timetable.clearVerifiedPoints();
                cancelRoute();
                this.actionBar.setExpanded(true);
                HashMap<String, Object> adjustments = timetable.getAdjustments().getAdjustments();
                Adjustment vba = null;
                // Defaults from the "vba" adjustment resource are applied to the adjustments map
                // when both exist; a failed lookup leaves vba null and skips this.
                try {
                    vba = ResourceManager.getInstance().getAdjustment("vba");
                } catch (AdjustmentException e) {

                }
                if (vba != null && adjustments != null)
                    AdjustmentHelper.applyDefaults(vba, adjustments);
                // This fragment is the callback, so results arrive in onResult and
                // onTimetableSaved.
                routeRequest = new TimetableDialogFragment(timetable, this);
                routeRequest.start(new FragmentTabHelper(this));
                hideKeyboard();
            } else {
                new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_samestation_title).setMessage(R.string.dialog_samestation_msg).setNeutralButton(R.string.ok, null).show();
            }
        } else {
            // Without start or destination, the missing rows are flagged instead of searching.
            markMissingPoints();
        }
    }

    public final void markMissingPoints() {
        Timetable timetable = getTimetable();
        //mark all unset points as invalid
        for (SearchRow row : searchRows) {
            if (!timetable.hasPoint(row.getRowType())) {
                // Only visible, unfocused rows without a point get state 2, so the row being
                // edited is not flagged.
                if (!row.hasFocus() && row.getView().getVisibility() == View.VISIBLE) {
                    row.setState(2);
                }
            }
        }
    }

    private void hideKeyboard() {
        final View fragmentView = getView();
        // getView is null before onCreateView and after the view is destroyed; then nothing
        // happens.
        if (fragmentView != null) {
            DialogUtils.hideKeyboard(getActivity(), fragmentView.getWindowToken());
        }
    }

    final void openDateTimeDialog() {
        hideKeyboard();
        Timetable timetable = getTimetable();
        long time = timetable.getDesiredDatetime().getMillis();
        // Mode 1 opens the dialog for departure, 2 for arrival; the result returns under code 33.
        int mode = (timetable.getAdjustments().isDepartureWanted() ? 1 : 2);
        DateTimeDialog dialog = new DateTimeDialog(customTime, time, mode);
        dialog.setTargetFragment(this, 33);
        addChildFragment(dialog);
    }

    /**
     * Pushes the time, adjustments and each row's point from the timetable to the UI, taking each
     * point by the row's type, then asks for the options menu to be rebuilt.
     */
    private void updateFromTimetable() {
        Timetable timetable = getTimetable();
        fiDateTime desiredDatetime = timetable.getDesiredDatetime();
        this.actionBar.updateTime(customTime, desiredDatetime.getMillis());
        fiAdjustments adjustments = timetable.getAdjustments();
        Adjustment vba = ResourceManager.getInstance().findAdjustment("vba");
        this.actionBar.updateAdjustments(adjustments, vba);

        for (SearchRow row : this.searchRows) {
            row.setPoint(timetable.getPoint(row.getRowType()));
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    private void collectPoints() {
        Timetable timetable = getTimetable();
        for (SearchRow row : this.searchRows) {
            // Only visible rows are read, so a hidden via row never overwrites the timetable's via
            // point.
            if (row.getView().getVisibility() == View.VISIBLE) {
                timetable.setPoint(row.getPoint(), row.getRowType());
            }
        }
    }

    private void syncTime(long now) {
        // Both the timetable and the action bar follow the clock only while no fixed time is set.
        if (!customTime) {
            getTimetable().setDesiredDatetime(new fiDateTime(now));
            this.actionBar.updateTime(customTime, now);
        }
    }

    public final void setPointForRow(fiPoint point, int row) {
        // Sets the point on the first row whose type equals row and on the same timetable slot; an
        // unknown row type changes nothing.
        for (int i = 0; i < this.searchRows.size(); i++) {
            SearchRow searchRow = this.searchRows.get(i);
            if (searchRow.getRowType() == row) {
                getTimetable().setPoint(point, searchRow.getRowType());
                searchRow.setPoint(point);
                break;
            }
        }
    }

    public static boolean isSearchAction(String action) {
        // The same two actions openUri handles.
        return action.equals("search") || action.equals("location_search");
    }

    @Override
    public final void openUri(Uri uri, String action) {
        // Only start (type 0) and destination (type 1) are read, from the "start" and "dest"
        // parameters; the via row and rows whose parameter yields no point keep their points.
        if ("search".equals(action) || "location_search".equals(action)) {
            for (SearchRow row : this.searchRows) {
                fiPoint point = null;
                switch (row.getRowType()) {
                    case 0:
                        point = UriPointParser.parsePoint(uri, "start");
                        break;
                    case 1:
                        point = UriPointParser.parsePoint(uri, "dest");
                        break;
                }
                if (point != null) {
                    getTimetable().setPoint(point, row.getRowType());
                    row.setPoint(point);
                }
            }

            String paramTime = uri.getQueryParameter("time");
            if (paramTime != null) {
                try {
                    // The value goes to applyTimeSelection with useDateTime true and isDepart
                    // false, so it becomes a fixed arrival time; "0" becomes the server time, and
                    // a non-number such as "abc" is ignored.
                    long dateTime = Long.parseLong(paramTime);
                    applyTimeSelection(true, dateTime, false);
                } catch (NumberFormatException e) {

                }
            }
            String submit = uri.getQueryParameter("submit");
            // Searches only when submit is "true" and both start and destination are set after
            // parsing.
            if ("true".equals(submit) && getTimetable().hasStartAndDestination()) {
                startRouteSearch();
            }
        }
    }

    @Override
    public final void onStateChanged(int state) {
        // State 0 from a search row asks for the contacts permission.
        if (state == 0) {
            PermissionUtils2.requestContactsPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1111:
                // If request is cancelled, the result arrays are empty.
                if (grantResults == null || grantResults.length == 0) {
                    break;
                }
                // Code 1111: for a non-empty result, whatever was granted, the start row is set to
                // state 0 and then 2.
                for (SearchRow row : searchRows) {
                    if (row.getRowType() == 0) {
                        row.setState(0);
                        row.setState(2);
                        break;
                    }
                }
                break;
            case 3333: {
                // Code 3333: when fine location is among the granted permissions, the history tab
                // tagged PermissionUtils2.cachedValue is refreshed once.
                for (int i = 0; i < permissions.length; i++) {
                    final String permission = permissions[i];
                    final int result = grantResults[i];
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                            && result == PackageManager.PERMISSION_GRANTED) {
                        refreshHistoryTab(PermissionUtils2.cachedValue);
                        break;
                    }
                }
            }
            break;
            case 5555:
                // Code 5555: when fine location is granted, the first row in state 2 or 1 starts
                // locating.
                for (int i = 0; i < permissions.length; i++) {
                    final String permission = permissions[i];
                    final int result = grantResults[i];
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            for (SearchRow searchRow : this.searchRows) {
                                if (searchRow.getState() == 2 || searchRow.getState() == 1) {
                                    searchRow.startLocating();
                                    break;
                                }
                            }
                        }
                    }
                }
                break;

        }
        // The superclass is called for every request code, after the handling above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
