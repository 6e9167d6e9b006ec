package app.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationMonitor;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiUnknownPoint;
import de.allavan.uptrade.android.fahrinfo.view.inputview.HistoryPointAdapter;
import de.allavan.uptrade.android.fahrinfo.view.inputview.PointRowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * The fragment for the station departure monitor/search
 */
public class MonitorFragment extends TabbedFragment 
	implements DialogInterface.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, PointRowListener, StationPickListener, TimeListener {
	
	/**
	 * Bundle keys for the saved instance state: onSaveInstanceState writes them and onCreate reads
	 * them back, so both must use these same constants.
	 */
	private final static String ORIGINAL_BACKSTACK_COUNT = "originalBackStackCount";
	private final static String SELECTED_POINT = "stationPoint";
	private final static String SAVED_MONITOR = "monitor";

	View emptyTextView;
	
	private View nodeparturesView;
	

	/**
	 * The UI controller
	 */
	SearchMenuController controller;
	
	/**
	 * 0 means no page has been chosen yet; setState and handleBackPressed treat 0 like
	 * VIEWSTATE_INPUT.
	 */
	private int viewState = 0; 
	/**
	 * The input page showing a search input and the favorites
	 */
	final static int VIEWSTATE_INPUT = 1;
	/**
	 * The result page showing the departure items
	 */
	final static int VIEWSTATE_RESULT = 2;
	
	private ListView listView; // the view for the station search or station monitor (i.e. depends on the active page)
	private PointInputRow stationSearch; // the station search row
	
	private HistoryPointAdapter inputAdapter; // the list adapter for the history entries
	private final List<HistoryPoint> historyPoints = new ArrayList<HistoryPoint>(); // the history which shows the most recent entries and/or the stored favorites
	
	private DepartureAdapter departureAdapter; // the list adapter for the departures
	private final List<fiStationEvent> stationEvents = new ArrayList<fiStationEvent>(); // the departures for the current station
	
	private StationAdapter stationPointAdapter; // the list adapter
	private final List<fiPoint> stationPoints = new ArrayList<fiPoint>(); // a list of different stations which match the entered station search
	
	fiStationMonitor stationMonitor; // this contains all values which describe the connection departures to be shown (e.g. time, filter, station name)

	/**
	 * Whether a departure time was set in the time dialog
	 */
	private boolean dateTimeSet;
	
	/**
	 * One timer serves the fragment's whole life; after the cancel in onDestroy a java.util.Timer
	 * rejects any further schedule with IllegalStateException.
	 */
	private final Timer refreshTimer = new Timer(); // the timer use for the task to refresh the departures every x seconds
	private MonitorRefreshTask refreshTask = null; // the active refresh task
	/**
	 * The monitor task stops to refresh after this number of results
	 */
	private int retriesLeft = 10;
	
	/**
	 * Indicates whether the monitor was refreshing when the user left the activity 
	 * (requires restart of the refresh when user re-enters the activity)
	 */
	private boolean wasRefreshing;
	
	/**
	 * Taken from the fragment manager only on first creation; after recreation the value is
	 * restored from the bundle, so it keeps the first-creation depth.
	 */
	private int originalBackStackCount = 0;

	/**
	 * Module for handling the check of the actual time during the display of the monitor results
	 */
	private ConfigRefreshTimer configRefreshTimer = new ConfigRefreshTimer(this);

	/**
	 * The actual point of interest
	 */
	fiPoint selectedPoint = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before the adapters below, which cast getResultSignal() to ResultSignal.
		this.setResultSignal(new ResultSignal());
		
		controller = new MonitorController(this, getActivity());
		controller.setFeedback(ResultSignal.getDefault());
		
		stationSearch = new StationInputListener(this);
		// The row acts as its own row listener.
		stationSearch.setRowListener(stationSearch);
		stationSearch.setType("station");
		stationSearch.setHost(this);
		
		List<BaseRow> rows = new ArrayList<BaseRow>(2);
		rows.add(stationSearch);
		rows.add(new SearchButton("monitor"));
		controller.setItems(rows);
		
		// Monitor-page: apply the stored default adjustments
		fiStationMonitor monitor = getStationMonitor();
		
		SharedPreferences preferences = SettingsManager.getInstance().getPreferences();
		// Same preference key that saveDefaultAdjustments writes, so the last saved adjustments
		// become the starting filter.
		fiAdjustments monitorAdj = fiAdjustments.loadAdjustments(preferences, "departure_monitor.stationmonitor_default_adjustments");
		monitor.setAdjustments(monitorAdj);
		monitor.setDesiredDatetime(new fiDateTime());
		dateTimeSet = false;
				
		inputAdapter = new HistoryPointAdapter(getActivity(), historyPoints, this);
		
		HistoryAdapterSettings departureSettings = PreferenceStore.getInstance().getDepartureSettings();
		departureAdapter = new DepartureAdapter(getActivity(), stationEvents, departureSettings);
		departureAdapter.setFormatter((ResultSignal) getResultSignal());
		
		stationPointAdapter = new StationAdapter(this.getActivity(), stationPoints);
		stationPointAdapter.setFeedback((ResultSignal)getResultSignal());
	
		// A restored monitor replaces the one configured above, so the stored default adjustments
		// apply only on first creation. If the bundle has no monitor, the field becomes null and
		// getStationMonitor later builds a bare one.
		if(savedInstanceState != null) {
			stationMonitor = savedInstanceState.getParcelable(SAVED_MONITOR);
			originalBackStackCount = savedInstanceState.getInt(ORIGINAL_BACKSTACK_COUNT);
			selectedPoint = savedInstanceState.getParcelable(SELECTED_POINT);
		} else {
			originalBackStackCount = getFragmentManager().getBackStackEntryCount();
		}
	
		setHasOptionsMenu(true); // the activity hosts an action menu

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		super.onCreateView(inflater, container, b);
		
		View view = inflater.inflate(R.layout.fragment_monitor, container, false);
		controller.attachView(view);
		
		// listView must be set before setState or selectPoint below, because showAdapter
		// dereferences it.
		listView = (ListView) view.findViewById(R.id.lst_stationmonitor_output);
		listView.setEmptyView(view.findViewById(android.R.id.empty));
		listView.setOnTouchListener(this);
		listView.setOnScrollListener(this);
		
		nodeparturesView = view.findViewById(R.id.stationmonitor_list_nodepartures);
		emptyTextView = view.findViewById(R.id.stationmonitor_list_emptyview_text);
				
		// trigger the search to show the departures of the previous selected point
		if (selectedPoint != null) {
			// Re-runs the search for the point that was chosen before recreation.
			selectPoint(selectedPoint);
		}
		else {
			// If there are no stationEvents, the result page has nothing to show
			if (viewState == VIEWSTATE_RESULT && (stationEvents == null || stationEvents.size() == 0)) {
				// goto the input or search mask 
				setState(VIEWSTATE_INPUT);
			}
			else {
				// use the previous state (e.g when the result page should be restored after a rotation)
				setState(viewState);
			}
		}
		
		stationSearch.setMode(1);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstance) {
		super.onSaveInstanceState(savedInstance);
		savedInstance.putInt(ORIGINAL_BACKSTACK_COUNT, originalBackStackCount);
		savedInstance.putParcelable(SELECTED_POINT, selectedPoint);
		savedInstance.putParcelable(SAVED_MONITOR, getStationMonitor());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with removeListener in onPause, so the listener is registered only while the
		// fragment is resumed.
		getNavigator().addListener(this);
		
		this.setMonitorTime(AppEnvironment.getInstance().getServerTime());
		// The clock only drives the monitor time while no explicit departure time was chosen.
		if (!this.dateTimeSet) {
			configRefreshTimer.setEnabled(true);
		}
		
		
		stationSearch.refresh(); // force update of the input row
		refreshViews(); // update the row(s) with the data model values
		// The input branch of setState fills its list only when isResumed(), so this call redraws
		// the page that was kept in viewState.
		setState(viewState); // trigger the state screen (different mask content per state)
		  
		// Restarts the refresh that onPause stopped; otherwise the user is likely to type a
		// station, so the keyboard is shown.
		if (wasRefreshing) {
			startRefresh();
		}
		else {
			DialogUtils.showKeyboard(getActivity(), stationSearch.getInputView());
		}
	}

	@Override
	public void onPause() {
		getNavigator().removeListener(this);
		
		// Stores the typed point in the monitor so that onSaveInstanceState and a later resume see
		// it.
		updateMonitorFromInput();
		hideKeyboard();
		// Must be captured before stopRefresh, which sets refreshTask to null.
		wasRefreshing = (refreshTask != null);
		configRefreshTimer.setEnabled(false);
		stopRefresh();
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
    	// Detaches the adapter from the list; listView stays null until the next onCreateView.
    	if (listView !=null) {
    		listView.setAdapter(null);
    		listView = null;
    	}
    	controller.detachView(this.getView());
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// The timer is not usable after this, so this instance must not call startRefresh again.
		refreshTimer.cancel();
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		controller = null;
		stationMonitor = null;
		inputAdapter = null;
		departureAdapter = null;
		stationPointAdapter = null;
		super.onDestroy();
	}
	
	@Override
	public final CharSequence getTitle() {
	    return getString(R.string.title_fragment_monitor_search);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Hides the keyboard as soon as the user starts dragging the list.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			hideKeyboard();
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent arg1) {
		hideKeyboard();
		// Returning false leaves the touch to the list, so scrolling and clicks still work.
		return false;
	}
	
	private void hideKeyboard() {
		View formularView = getView();
		if (formularView != null) {
			DialogUtils.hideKeyboard(getActivity(), formularView.getWindowToken());
		}
	}
	
	/**
	 * Switch the page (input or result mask)
	 * @param newState
	 */
	final void setState(int newState) {
		// 0 falls through to the input page.
		switch (newState) {
			case 0:
			case VIEWSTATE_INPUT:
				if (viewState != VIEWSTATE_INPUT) { // Wechsel von result -> input
					int oldState = viewState;
					viewState = VIEWSTATE_INPUT;
					// Only leaving the result page stops the refresh; re-entering the input page
					// keeps any other state unchanged.
					if (oldState == VIEWSTATE_RESULT) {
						stopRefresh();
					}				
				}
	
				// viewState is updated even when the fragment is not resumed, so onResume's
				// setState(viewState) draws this page later.
				if (!isResumed()) {
					break;
				}
			
				emptyTextView.setVisibility(View.VISIBLE);
				nodeparturesView.setVisibility(View.GONE);
				
				showAdapter(inputAdapter);
				
				// The history and favorites are reloaded from the store every time the input page
				// is shown.
				List<HistoryPoint> input = FavoritePointStore.getInstance().loadPoints(null, 0);
				historyPoints.clear();
				historyPoints.addAll(input);
				inputAdapter.notifyDataSetChanged();
				
				break;
				
			case VIEWSTATE_RESULT:
				
				// Unlike the input branch this touches the views without an isResumed check, so
				// the views must exist.
				viewState = VIEWSTATE_RESULT;
				View formularView = getView();
	            if (formularView != null) {
					DialogUtils.hideKeyboard(getActivity(), formularView.getWindowToken());
				}
	            emptyTextView.setVisibility(View.GONE);
	            nodeparturesView.setVisibility(View.VISIBLE);
				showAdapter(departureAdapter);
				break;
				
			default:
				// Any value other than 0, 1 or 2 is rejected.
				throw new IllegalArgumentException("parameter: " + newState);
		}
	}
	
	/**
	 * Update the the list with the given adapter
	 * @param adapter
	 */
	private void showAdapter(BaseAdapter adapter) {
		// Setting the same adapter again would reset the list's scroll position; notifying keeps
		// it.
		if (listView.getAdapter() != adapter) {
			listView.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Stops the update of the departures by stopping the refresh task
	 */
	final void stopRefresh() {
		// This is a no-op when no task is active. purge drops the cancelled task from the timer
		// queue.
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
			controller.setExpanded(false);
			refreshTimer.purge();
		}
	}
	
	private void updateMonitorFromInput() {
		getStationMonitor().setPoint(stationSearch.getPoint());
	}
	
	private void refreshViews() {
		fiStationMonitor stationMonitor = getStationMonitor();
		fiPoint point = stationMonitor.getPoint();
		// getPoint must not return null here.
		if (point.isValid()) {
			stationSearch.setPoint(point);
		}
		else {
			stationSearch.clear();
		}
		
		fiDateTime desiredTimeObj = stationMonitor.getDesiredDatetime();
		// 0 stands for "no desired time" when the monitor has none.
		long desiredTime = desiredTimeObj == null ? 0 : desiredTimeObj.getMillis();
		controller.updateTime(this.dateTimeSet, desiredTime);

		fiAdjustments adjs = stationMonitor.getAdjustments();
		Adjustment hstAdj = ResourceManager.getInstance().findAdjustment("hst");
		controller.updateAdjustments(adjs, hstAdj);
	}
	
	private void showPoint(fiPoint point) {
		if (point != null) {
			stationSearch.setPoint(point);
		}
		else {
			stationSearch.clear();
		}
	}

	public final void selectStation(fiStationPoint station) {
		showPoint(station);
		startRefresh();
	}

	protected final void startRefresh() {
		// The typed point must be copied into the monitor first so that isReady judges the current
		// input. stopRefresh then keeps at most one task scheduled.
		updateMonitorFromInput();
		stopRefresh();
		
		fiStationMonitor stationMonitor = getStationMonitor();
		// If the monitor is not ready, the refresh stays stopped and nothing is scheduled.
		if (stationMonitor.hasNamedStation()) {
			selectedPoint = stationMonitor.getPoint();
		
			boolean ist = !dateTimeSet;
			// Fallback interval in milliseconds. If the preference is missing (a null cast to
			// Integer throws) or is not an Integer, the exception is swallowed and 30000 stays.
			int interval = 30000;
			try {
				interval = (Integer) PreferenceStore.getInstance().get("StationMonitorRefreshTime");
			}
			catch (Exception e) {}
			
			// Up to 10 results are accepted before onMonitorResult stops the refresh.
			retriesLeft = 10;			
			
			// change the station adjustments to the hst-adjustment defaults
			HashMap<String, Object> adjustmentItems = stationMonitor.getAdjustments().getAdjustments();
			Adjustment hstAdj = null;
			try {
				hstAdj = ResourceManager.getInstance().getAdjustment("hst");
			}
			catch (ResourceException e) {}
			// If getAdjustment throws, hstAdj stays null and the defaults are skipped.
			if (hstAdj != null && adjustmentItems != null) 
			{
				AdjustmentHelper.applyDefaults(hstAdj, adjustmentItems); // use the default values of the adjustments as input values
			}
			
			StationMonitorRequest r = new StationMonitorRequest(stationMonitor);
			refreshTask = new MonitorRefreshTask(this, r, ist);
			// The first request runs after 100 ms, then every interval ms. For example, with 30000
			// the requests run at 0.1 s, 30.1 s, 60.1 s and so on.
			refreshTimer.schedule(refreshTask, 100, interval);
			controller.setExpanded(true);
			
			hideKeyboard();
		}
	}
	
	// confirm/cancel dialog to select a station
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the row index that was chosen in the station dialog built in onMonitorResult.
		Object item = stationPointAdapter.getItem(which);
		if (item instanceof fiPoint) 	{
			selectPoint((fiPoint) item);
		}
	}
	
	@Override
	public final void onPointClick(HistoryPoint point) {
		fiPoint p = point.getPoint();
		if (p != null) {
			selectPoint(p);
		}
	}

	@Override
	public final void onFavoriteClick(HistoryPoint point) { // toggle favorite
		point.setFavorite(!point.isFavorite());
		// Persists the toggled flag in the store before the row is redrawn.
		FavoritePointStore.getInstance().addPoint(point);
		inputAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the UI thread after each response, once MonitorResultRunnable has replaced
	 * stationMonitor. Several candidate points open a choice dialog, events show the result page,
	 * and any other response only counts against retriesLeft.
	 */
	final void onMonitorResult() {
		fiStationMonitor request = getStationMonitor();
		List<fiPoint> points = request.getVerifiedPoints();
		List<fiStationEvent> events;
		if (points != null && points.size() > 0) {
			
			stationPoints.clear();
			stationPoints.addAll(points);
			stationPointAdapter.notifyDataSetChanged();
			
			// An ambiguous answer would only repeat itself, so the refresh stops while the dialog
			// is open.
			stopRefresh(); // do not refresh while choosing
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.Request_response_verified_station)
				.setAdapter(stationPointAdapter, this)
		      	.create().show();
		} 
		else if ((events = request.getStationEvents()) != null) {
			fiPoint station = request.getPoint();
			showPoint(station);
			// Only add known stations to the history
			if (!(station instanceof fiUnknownPoint)) {
				FavoritePointStore.getInstance().addPointMerged(new HistoryPoint(station), true);
			}
			for (fiStationEvent event : events) {
				event.setRequestPoint(station);
			}
			stationEvents.clear();
			stationEvents.addAll(events);
			setState(VIEWSTATE_RESULT);
		}
		
		// Every response counts, including ambiguous ones. Starting from 10, the tenth result
		// stops the refresh.
		if (--retriesLeft <= 0) {
			stopRefresh();
		}
	}
	
	final void onMonitorFailed() {
		// Zeroing the counter makes a failure final until startRefresh resets it.
		retriesLeft = 0;
		stopRefresh();
	}
	
	/**
	 * Request codes passed to setTargetFragment and dispatched in onActivityResult.
	 */
	final static int DIALOG_DATETIME = 33;
	final static int DIALOG_ADJUSTMENTS = 34;
	final static int DIALOG_HISTORY_POINT = 35;

	final void openTimeDialog() {
		hideKeyboard();
		// getDesiredDatetime must not be null here, unlike in refreshViews.
		long desiredDateTime = getStationMonitor().getDesiredDatetime().getMillis();
		DateTimeDialog dtd = new DateTimeDialog(dateTimeSet, desiredDateTime, 0);
		dtd.setTargetFragment(this, DIALOG_DATETIME);
		addChildFragment(dtd);
	}

	final void openAdjustmentDialog()  {
		Bundle b = new Bundle();
		b.putParcelable(AdjustmentsFragment.ADJUSTMENTS_KEY, getStationMonitor().getAdjustments());
		b.putString("adj_kind", "hst");
		AdjustmentsFragment af = new AdjustmentsFragment();
		af.setArguments(b);
		af.setTargetFragment(this, DIALOG_ADJUSTMENTS);
		addChildFragment(af);
	}

	@Override
	public final boolean onPointLongClick(HistoryPoint p) {
		HistoryPointDialog hpd = new HistoryPointDialog(p);
		hpd.setTargetFragment(this, DIALOG_HISTORY_POINT);
		addChildFragment(hpd);
		return true;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case DIALOG_DATETIME:
				if(resultCode == Activity.RESULT_OK){
					dateTimeSet = data.getBooleanExtra(DateTimeDialog.ARG_DATETIME_SET, false);
					// The clock keeps the time current only while no explicit time is set.
					configRefreshTimer.setEnabled(! dateTimeSet);
					
					// A time of 0, meaning no explicit time or a missing extra, is replaced by the
					// server time.
					long time = dateTimeSet ? data.getLongExtra(DateTimeDialog.ARG_DATETIME, 0) : 0;
					if(time == 0){
			            time = AppEnvironment.getInstance().getServerTime();
		            }
					fiStationMonitor stationMonitor = getStationMonitor();
					stationMonitor.setDesiredDatetime(new fiDateTime(time));
					controller.updateTime(dateTimeSet, time);
					
					if (stationMonitor.hasNamedStation()) {
						startRefresh();
					}
		        }
				break;
		        
			case DIALOG_ADJUSTMENTS:
		        if(resultCode == Activity.RESULT_OK){
		        	Bundle extras = data.getExtras();
		        	fiAdjustments result = extras.getParcelable(AdjustmentsFragment.ADJUSTMENTS_KEY);
		        	if (result != null) {
		        		getStationMonitor().setAdjustments(result);
		        		saveDefaultAdjustments();
		        		if (getStationMonitor().hasNamedStation()) {
							startRefresh();
		        		}
		        	}
		        }
		        break;
		        
			case DIALOG_HISTORY_POINT:
				if (resultCode == 2) {
					this.setState(viewState); // update the HistoryAdapter to remove the deleted item
				}
				break;
				
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	private fiStationMonitor getStationMonitor() {
		// Creates the monitor lazily, because the field is null after onDestroy or after a restore
		// without a saved monitor.
		return stationMonitor == null ? stationMonitor = new fiStationMonitor() : stationMonitor;
	}

	@Override
	public final void onTick(long currentTime) {
		this.setMonitorTime(currentTime);
	}

	/**
	 * Stores the current/given time as departure time if following rules are fulfilled:
	 * <ul>
	 *  <li>Monitor is defined (i.e. not null)</li>
	 *  <li>dateTimeSet is false</li>
	 * </ul>
	 * @param time Departure time to be displayed on the input page and set in the monitor
	 */
	private void setMonitorTime(long time) {
		// Reads the field directly rather than through getStationMonitor, so a tick never creates
		// a monitor.
		fiStationMonitor monitor = stationMonitor;
		if (monitor != null && ! this.dateTimeSet) {
			monitor.setDesiredDatetime(new fiDateTime(time));
			controller.updateTime(this.dateTimeSet, time);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		controller.inflateMenu(menu, inflater);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (controller.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * Reset the monitor to an empty request
	 */
	final void resetMonitor() {
		stopRefresh();
		// dateTimeSet is cleared too, so the clock-driven time applies again.
		stationMonitor = new fiStationMonitor();
    	this.dateTimeSet = false;
    	
		setState(VIEWSTATE_INPUT);
		refreshViews();
		// Stores the fresh monitor's adjustments as the new defaults that onCreate loads.
		saveDefaultAdjustments();
	}

	/**
	 * Save the current adjustments in the preferences as default values
	 */
	private void saveDefaultAdjustments() {
		// The key must match the one read in onCreate. commit writes synchronously.
		SharedPreferences.Editor adjustmentsEditor = SettingsManager.getInstance().getPreferences().edit();
		fiAdjustments.saveAdjustments(adjustmentsEditor, "departure_monitor.stationmonitor_default_adjustments", stationMonitor.getAdjustments());
		adjustmentsEditor.commit();
	}

	@Override
	public final boolean handleBackPressed(int position) {
		// Returning false lets the host navigate back; true means the press was consumed.
		switch(viewState) {
			case 0:
			case VIEWSTATE_INPUT: // use the default navigation for the input page
				return false;
				
			case VIEWSTATE_RESULT:
				this.setState(VIEWSTATE_INPUT);
				// Without typed input the point is cleared everywhere, so the input page does not
				// keep showing the old station.
				if (!stationSearch.hasInput()) {
					getStationMonitor().setPoint(null);
					showPoint(null);
					stationSearch.clear();
				}
				break;
			default:
				throw new IllegalStateException("state == " + viewState);
		}
		return true;
	}

	/**
	 * Opened from an alarm notification: shows the departures at the station of its departure
	 * (extra "stationEvent"). Without a view yet, onCreateView selects the station.
	 */
	@Override
	public void restoreState(Bundle args) {
		super.restoreState(args);
		final fiStationEvent event = args.getParcelable("stationEvent");
		if (event != null) {
			final fiPoint station = event.getRequestPoint() != null ? event.getRequestPoint() : event.getVehicleEvent().getPoint();
			if (getView() != null) {
				selectPoint(station);
			}
			else {
				selectedPoint = station;
			}
		}
	}

	private void selectPoint(fiPoint point) {
		selectedPoint = point;
		stationSearch.setPoint(point);
		startRefresh();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 5555:
				// grantResults runs parallel to permissions. A location lookup is only started
				// once fine location is granted.
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					
					if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION) && grantResult == PackageManager.PERMISSION_GRANTED) {
						stationSearch.requestLocation();
					}
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
}
