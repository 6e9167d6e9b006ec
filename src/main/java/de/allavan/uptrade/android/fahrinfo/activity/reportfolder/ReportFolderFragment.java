package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;
import de.allavan.uptrade.android.fahrinfo.foundation.fiScheduleDeviationReport;

import app.storage.AppEnvironment;
import app.storage.ListUtils;
import app.storage.PageFragment;
import app.storage.PagerFragment;
import app.storage.ReportDatabase;
import app.storage.ResultSignal;
import app.storage.SpanStyles2;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the lists of received traffic reports.
 * <p/>
 * The received message list is represented inside a {@link ListView} and shown to the user.
 */
public class ReportFolderFragment extends PagerFragment implements AdapterView.OnItemClickListener,
        ReportUpdateListener {
    @SuppressWarnings("unused")
    private final String TAG = ReportFolderFragment.class.getSimpleName();

    /**
     * Ensures the load and update run only once per resume, since a pause cancels them.
     */
    private boolean loaded = false;
    private ArrayList<PageFragment> tabs;
    private long lastUpdate;
    private ReportLoader loader;

    /**
     * Default constructor.
     */
    public ReportFolderFragment() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The loader is a process-wide singleton that holds this listener until onDestroy removes
        // it.
        this.loader = ReportLoader.getInstance();
        this.loader.listeners.add(this);
        setResultSignal(new ResultSignal<Object>(256));
        // The traffic tab is preselected; applyUpdateStats may switch to another tab later.
        setSelectedType(ReportLoader.TAB_TRAFFIC);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        // A default of 0 means no stored update time, and the footer then shows the "never" text.
        setLastUpdate(SettingsManager.getInstance().getPreferences().getLong("reports.last_update", 0L));

        return v;
    }

    @Override
    public final ArrayList<PageFragment> createPages() {
        final ArrayList<PageFragment> pages = new ArrayList<PageFragment>();
        // Kept for shouldShowTabStrip; it is only set once createPages has run.
        tabs = pages;

        pages.add(findPage(
                ReportLoader.TAB_TRAFFIC, R.string.ReportFolder_label_current));
        pages.add(findPage(
                ReportLoader.TAB_FUTURE, R.string.ReportFolder_label_future));


        return pages;
    }

    @Override
    protected final boolean shouldShowTabStrip() {
        return tabs.size() > 1;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!loaded) {
            loaded = true;

            // start task for rendering the report lists
            loader.enqueueAll();

            // An update already marked as running is not restarted, because startUpdate would
            // cancel the running task first.
            if (!ReportLoader.isUpdating()) {
                // start the report update task
                startUpdate();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelled loads do not store their items, and the queue of pending tabs is dropped as
        // well.
        loader.cancelUpdate();
        loader.cancelPending();
        loaded = false;

        setSpinnerVisible(false);
    }

    @Override
    public void onDestroy() {
        // loader becomes null after the first cleanup, so repeated calls skip it; cancelUpdate
        // checks for null for the same reason.
        if (loader != null) {
            loader.listeners.remove(this);
            loader.cancelUpdate();
            loader.cancelPending();
            loader = null;
        }

        releaseViews();

        super.onDestroy();
    }

    /**
     * Returns the string for {@link R.string#title_fragment_reports}.
     *
     * @return the tab title string
     */
    @Override
    public final CharSequence getDefaultTitle() {
        return getString(R.string.title_fragment_reports);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // The click position indexes the loader's list for the selected tab. It must match the
        // adapter's copy that bindPageList fills from that same list.
        final List<ReportItem> items = loader.getItems(getSelectedType());

        final ReportItem item = items.get(position);
        final fiReport report = item.getReport();

        // propagate in-app
        openDetail(report);

        // mark seen
        item.markSeen();
        // markSeen greys the row in memory, while the database keeps the read state for later
        // loads.
        ReportDatabase.getInstance().markAsRead(report);
    }

    // --- MENU ---

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.reports_options, menu);
        // The reset item is hidden, and selecting it is consumed without any action below.
        menu.findItem(R.id.reports_reset).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reports_update:
                startUpdate();
                break;

            case R.id.reports_reset:
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    // --- UPDATE ---

    @Override
    public final void onFailed() {
        // Clears updateTask so the spinner only reflects a pending load.
        cancelUpdate();

        Toast.makeText(
                getActivity(),
                R.string.ReportFolder_updatefailed_toast,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onReportsUpdated(final UpdateStats stats) {
        // Drops the finished task reference so updateRefreshing no longer counts it.
        cancelUpdate();

        // update last update time
        setLastUpdate(stats.lastUpdate);

        // Tab lists are reloaded only when the update added or changed reports.
        if (stats.numNew > 0 || stats.numChanged > 0) {
            // start task to refresh data rows when database changed
            loader.enqueueAll();
        }

        updateRefreshing();
    }

    @Override
    public final void onProgress(final int tabType) {
        refreshPagesOfType(tabType);
        updateRefreshing();
    }

    @Override
    public final void bindPageList(final ListView list, final PageFragment fragment) {
        final int type = fragment.getType();
        final List<ReportItem> items = loader.getItems(type);
        final ReportListAdapter adapter = (ReportListAdapter) list.getAdapter();

        if (adapter != null) {
            // Need to update the list which has the adapter already attached.

            adapter.setNotifyOnChange(false);

            final List<ReportItem> adapterItems = adapter.getItems();
            adapterItems.clear();
            // A tab whose items are not loaded yet (null) shows as an empty list.
            adapterItems.addAll(ListUtils.nullToEmpty(items));

            adapter.notifyDataSetChanged();
        } else {
            // There's no adapter attached to the list for the corresponding type yet.
            // Create a new adapter and attach it to the list.
            final ReportListAdapter newAdapter =
                    new ReportListAdapter(getActivity(),
                            new ArrayList<>(ListUtils.nullToEmpty(items)));
            newAdapter.addObserver(getResultSignal());
            list.setAdapter(newAdapter);
        }

        list.setOnItemClickListener(this);

        // The footer describes only the selected tab.
        if (type == getSelectedType()) {
            updateFooter();
        }
    }

    @Override
    protected final PageFragment createPage(final int type, final int index) {
        final PageFragment page = super.createPage(type, index);
        final Bundle args = page.getArguments();
        // The string each page shows when its list holds no reports.
        args.putInt("empty", R.string.ReportFolder_label_empty);

        return page;
    }

    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);

        updateFooter();
    }

    private void updateRefreshing() {
        // The spinner stays visible while either an update task or a load task exists.
        setSpinnerVisible(loader.updateTask != null || loader.loadTask != null);
    }

    private void startUpdate() {
        this.loader.startUpdate();
        updateRefreshing();
    }

    private void cancelUpdate() {
        if (loader != null) {
            loader.cancelUpdate();
        }

        updateRefreshing();
    }

    private void updateFooter() {
        final SpannableStringBuilder text = SpanStyles2.toCleanBuilder(getInfoText());

        final int type = getSelectedType();
        final List<ReportItem> items = loader.getItems(type);

        // show report count
        if (items != null) {
            final int resId = ReportLoader.getLabelResource(getActivity(), "string", type, "reportcount");
            final String countStr = String.valueOf(items.size());

            text.append(getActivity().getString(resId, countStr));
            text.append("\n");
        }

        // add last update time
        final long updateTime = this.lastUpdate;
        // A time of 0 shows the "never" text; otherwise the time is formatted as day.month.year
        // hours:minutes in the default time zone.
        text.append(updateTime == 0
                ? getString(R.string.footer_lastrefresh_time_never)
                : getString(R.string.footer_lastrefresh_time,
                String.format("%td.%tm.%tY %tR", updateTime, updateTime,
                        updateTime, updateTime)));

        setInfoText(text);
    }

    /**
     * Stores a new update time and refreshes the footer text based on this time.
     * <p/>
     * A time of {@code 0} is treated as "never updated".
     *
     * @param value the update time to set
     */
    private void setLastUpdate(final long value) {
        this.lastUpdate = value;
        updateFooter();
    }

    /**
     * Shows a new {@link ReportDetailFragment} inside the activity to list detail texts and
     * lines of the given report.
     *
     * @param report the report to open
     */
    private void openDetail(final fiReport report) {
        // show the detail fragment
        final ReportDetailFragment fragment = new ReportDetailFragment();

        // initiate args
        final Bundle args = new Bundle();
        args.putParcelable(ReportDetailFragment.REPORT_ARG, report);
        fragment.setArguments(args);

        fragment.enableInheritSignal();
        addChildFragment(fragment);
    }

    /**
     * Reacts on new traffic reports arrived to this device and selects their tab type.
     */
    public final void applyUpdateStats(UpdateStats stats) {

        // Nothing changes when the stats carry no first report.
        final fiReport report = stats.firstReport;
        int updateToType = -1;
        if (report != null) {
            // firstType values are not the TAB_ constants: 0 selects news, 1 live, and 2 traffic
            // or future. Any other value keeps the current tab.
            switch (stats.firstType) {
                case 0:
                    updateToType = ReportLoader.TAB_NEWS;
                    break;

                case 1:
                    updateToType = ReportLoader.TAB_LIVE;
                    break;

                // Type 2 reports that are not schedule deviations leave the tab unchanged.
                case 2:
                    // check for a past or future traffic report
                    if (report instanceof fiScheduleDeviationReport) {

                        // compare with current time
                        final long now = AppEnvironment.getInstance().getServerTime() / 1000;
                        // A valid start date counts as future when its time is 0 or later than
                        // now; an invalid start date always goes to traffic.
                        final boolean isFuture = ((fiScheduleDeviationReport) report).getStartDate().isValid() &&
                                (((fiScheduleDeviationReport) report).getStartDate().getDatetime().getTime()
                                        == 0 ||
                                        ((fiScheduleDeviationReport) report).getStartDate().getDatetime().getTime()
                                                > now);

                        if (isFuture) {
                            // the deviation's start date is in the future,
                            // show it under future deviations
                            updateToType = ReportLoader.TAB_FUTURE;
                        } else {
                            updateToType = ReportLoader.TAB_TRAFFIC;
                        }
                    }
                    break;
            }

            if (updateToType != -1) {
                setSelectedType(updateToType);
            }

            // focus new reports
            if (stats.numNewImportant == 1) {
                openDetail(report);
                ReportDatabase.getInstance().markAsRead(report);
            }
        }
    }
}
