/*
 * Lets the user pick one or more locations by typing into a search field above a list. While the
 * text is shorter than three characters, the list is rebuilt from locations stored in the local
 * database plus an in-memory candidate list. From three characters on, a backend text search is
 * posted after a 500 ms delay, and its results replace the list once it answers with HTTP 200.
 * Each change of text cancels any running request and re-posts the delayed search, so only the
 * last pause in typing reaches the backend. Clicking a row adds it to the selection and hands it
 * to the caller through deliverResult. The fragment closes itself once the maximum count is
 * reached.
 */
package de.rendavia.mticket.fragment.location;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.view.NavigationController;

import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceClient;
import de.rendavia.ticketkauf.service.ServiceResult;

import app.storage.GraphicTextChecker;
import app.storage.LocationField;
import app.storage.LocationTable;
import app.storage.LogUtils;
import app.storage.StringResources;
import app.storage.TextSearchRequest;
import app.storage.TicketDatabase;
import app.storage.ViewIds2;
import app.storage.ViewUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the location listener, the text watcher of the search field and the click
 * and long-click listener of the list, so all user and sensor events come into this one class.
 */
public class LocationSelectFragment extends BaseTickeosFragment
                                    implements LocationListener, TextWatcher,
                                               AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    public static final String TAG = LocationSelectFragment.class.getSimpleName();

    /**
     * The argument and state keys are prefixed with the class name so they do not clash with other
     * entries in the same bundles.
     */
    private static final String URL_KEY = LocationSelectFragment.class.getName() + ".URL";
    private static final String VALUE_KEY = LocationSelectFragment.class.getName() + ".VALUE";

    private static final String ARGUMENT_SELECTION_KEY =
        LocationSelectFragment.class.getName() + ".SELECTION";

    private static final String TITLE_KEY = LocationSelectFragment.class.getName() + ".TITLE";

    /**
     * Extra key under which returnSelection puts the selected list into the result intent.
     */
    public static final String LOCATION_KEY = LocationSelectFragment.class.getName() + ".LOCATION";

    private static final String LOCAL_CANDIDATES_KEY =
        LocationSelectFragment.class.getName() + ".LOCAL_CANDIDATES";

    private static final String MYLOCATION_KEY =
        LocationSelectFragment.class.getName() + ".MYLOCATION";

    private static final String TEXT_CHANGED_KEY =
        LocationSelectFragment.class.getName() + ".TEXT_CHANGED";

    private static final String MODE_KEY = LocationSelectFragment.class.getName() + ".MODE";

    private static final String MAX_SELECTION_KEY =
        LocationSelectFragment.class.getName() + ".MAX_SELECTION";

    /**
     * Same string as ARGUMENT_SELECTION_KEY, but this key is only used in the saved instance state
     * and the other only in the arguments bundle, so the two never meet in one bundle.
     */
    private static final String SELECTION_KEY = LocationSelectFragment.class.getName() + ".SELECTION";

    // views
    EditText searchField;
    /**
     * Shows filteredResults through the adapter; long-click deletion relies on the first
     * localCount rows being stored locations.
     */
    ListView candidatesList;
    /**
     * Built in onCreateView on the shared filteredResults list, so code that refills that list
     * must call notifyDataSetChanged afterwards.
     */
    LocationListAdapter adapter;

    // data: input from DB
    List<Location2> storedLocations;

    // input from search-request
    List<Location2> remoteLocations;

    // headline
    private CharSequence title;

    // backend for requests
    String url;

    // single-task requests while searching
    ServiceClient<List<Location2>> requestTask;

    // 0: filter stored locations and local candidates
    // 1: keep the current list
    // 2: show results of the search request
    int searchMode = 0;

    // current or planned mode
    int filterMode = MODE_ALL;
    /**
     * These values serve both filterMode (what should run next) and searchMode (what the list
     * currently shows), matching the numbers in the searchMode comment.
     */
    private static final int MODE_ALL = 0;
    private static final int MODE_STORED = 1;
    private static final int MODE_REQUEST = 2;

    // internal result container, used for filtering
    private final ArrayList<Location2> filteredResults = new ArrayList<Location2>();

    // local search results
    private ArrayList<Location2> localCandidates = new ArrayList<Location2>();

    /**
     * Busy state reported by the caller through setNavigationBusy; whenever this fragment finishes
     * or cancels its own request, the menu goes back to this value.
     */
    private boolean navigationBusy;

    /**
     * Posted with a delay on the search field by scheduleSearch, so it runs on the UI thread and
     * may touch views and fields directly.
     */
    private Runnable updateRunnable = new Runnable()
    {
        @Override
        public final void run()
        {
            // scheduleSearch only posts this runnable for MODE_REQUEST, so any other value here is
            // logged as unexpected.
            switch (filterMode)
            {
                case MODE_REQUEST:
                    final CharSequence filter = getSearchText();
                    // A null text means the view is gone, and then nothing is sent.
                    if (filter != null)
                    {
                        final String query = filter.toString();
                        TextSearchRequest request;
                        try
                        {
                            request = TextSearchRequest.create(getActivity(), url, query);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // When the request cannot be built, the stack trace is printed and no
                            // request is sent, so the list keeps showing local matches.
                            break;
                        }

                        // Shows the busy menu for the duration of the request; both the result
                        // callback and cancelRequest hide it again.
                        getNavigationController().setMenuVisible(true);
                        requestTask =
                            new ServiceClient<List<Location2>>(mActivity,
                                new ServiceCallback<List<Location2>>()
                                {
                                    @Override
                                    public final void onResult(
                                        ServiceResult<List<Location2>> serviceResult)
                                    {
                                        final HttpResponseStatus status =
                                            serviceResult.getResponse().getStatus();
                                        if (status.getStatusCode() == HttpURLConnection.HTTP_OK)
                                        {
                                            // searchMode switches to MODE_REQUEST only on success,
                                            // so until the backend answers, updateList keeps
                                            // filtering local data.
                                            searchMode = MODE_REQUEST;
                                            remoteLocations = serviceResult.getData();
                                            showRemoteResults();
                                            // smoothScrollToPositionFromTop exists only from API
                                            // level 11, so older devices keep their scroll
                                            // position.
                                            if (Build.VERSION.SDK_INT >= 11)
                                            {
                                                // Scrolls to the first row after the adapter's
                                                // suggestion header rows.
                                                candidatesList.smoothScrollToPositionFromTop(
                                                    adapter.getSuggestionHeaderCount(), 0);
                                            }
                                        }
                                        else
                                        {
                                            ErrorDialog.createForStatus(mActivity, status).show();
                                        }
                                        // The task reference is cleared and the busy menu hidden
                                        // in both branches unless the caller still reports busy,
                                        // so a finished request does not look like a running one.
                                        requestTask = null;
                                        getNavigationController().setMenuVisible(navigationBusy);
                                    }

                                    @Override
                                    public final void onCancelled()
                                    {
                                        // Only logs; the busy menu after a cancel is reset by
                                        // cancelRequest itself.
                                        LogUtils.logErrorMessage(TAG,
                                            "requestUpdate: onAuthRequired");
                                    }
                                });
                        // The new task is stored in requestTask first, so cancelRequest and
                        // setNavigationBusy can see it while it runs.
                        requestTask.execute(request);
                    }
                    break;

                default:
                    LogUtils.logErrorMessage(TAG, "update: invalid mode: " + filterMode);
            }
        }
    };

    /**
     * Stays false until the user edits the field, and until then getSearchText reports an empty
     * text; it is kept in the saved state.
     */
    private boolean textChanged = false;
    /**
     * Last position received from the location provider; kept here so an adapter built later, or
     * after a restore, gets it too.
     */
    private Location myLocation = null;
    /**
     * Set through setMaxSelection before the view is built; 1 means a single pick that closes the
     * fragment at once.
     */
    private int maxSelection = 1;
    /**
     * Number of leading list rows that come from the stored database table; 0 while remote results
     * are shown.
     */
    private int localCount = 0;
    /**
     * Current multi-pick selection, delivered to the caller on each change and kept in the saved
     * state.
     */
    final ArrayList<Location2> selectedLocations = new ArrayList<Location2>();
    /**
     * Remembered so a new limit toast can cancel the previous one instead of queueing behind it.
     */
    private Toast toast;

    /**
     * Android default constructor
     */
    public LocationSelectFragment() {

    }

    /**
     * Creates the fragment with its arguments.
     *
     * @param backendUrl
     *            the back-end URL used to search for locations
     * @param currentValue
     *            the current search pattern
     */
    public LocationSelectFragment(
        String backendUrl, String currentValue, ArrayList<Location2> selectedLocations,
        CharSequence title)
    {
        // Values go into the arguments bundle rather than fields, because Android re-creates
        // fragments through the no-argument constructor and restores only the arguments.
        final Bundle args = new Bundle();
        args.putString(URL_KEY, backendUrl);
        args.putString(VALUE_KEY, currentValue);
        args.putParcelableArrayList(ARGUMENT_SELECTION_KEY, selectedLocations);
        args.putCharSequence(TITLE_KEY, title);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Back-end URL passed to each TextSearchRequest.
        url = args.getString(URL_KEY);

        // stored locations:
        LocationTable dbTable =
            new LocationTable(mActivity, TicketDatabase.getInstance(mActivity));

        // Loads every stored location ordered by the time column, newest first, and keeps them in
        // memory for local filtering.
        storedLocations = dbTable.queryAll(null, true, "time DESC");

        title = getArguments().getCharSequence(TITLE_KEY);
        // Falls back to the default headline when the passed title has no visible characters.
        if (!GraphicTextChecker.isGraphic(title))
        {
            title = getText(StringResources.headline_location);
        }

        // A saved state wins over the arguments, so picks made before a rotation or process
        // restore are not replaced by the caller's original list.
        if (savedInstanceState != null)
        {
            localCandidates = savedInstanceState.getParcelableArrayList(LOCAL_CANDIDATES_KEY);
            myLocation = savedInstanceState.getParcelable(MYLOCATION_KEY);
            textChanged = savedInstanceState.getBoolean(TEXT_CHANGED_KEY);
            searchMode = savedInstanceState.getInt(MODE_KEY);
            // maxSelection is restored here, before onCreateView reads it.
            maxSelection = savedInstanceState.getInt(MAX_SELECTION_KEY);

            final ArrayList<Location2> selectedLocations =
                    savedInstanceState.getParcelableArrayList(SELECTION_KEY);
            this.selectedLocations.clear();
            this.selectedLocations.addAll(selectedLocations);
        }
        else
        {
            final ArrayList<Location2> selectedLocations =
                getArguments().getParcelableArrayList(ARGUMENT_SELECTION_KEY);
            // The arguments may carry no selection; the list then stays empty.
            if (selectedLocations != null)
            {
                this.selectedLocations.clear();
                this.selectedLocations.addAll(selectedLocations);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view =
            inflater.inflate(R.layout.tickeos_fragment_location, container, false);

        // input search field at top
        searchField = (EditText) view.findViewById(ViewIds2.tickeos_edt_narrow);
        
        // the main list:
        candidatesList = (ListView) view.findViewById(ViewIds2.tickeos_list_candidates);
        candidatesList.setEmptyView(view.findViewById(ViewIds2.tickeos_empty_view));

        ArrayList<Location2> selected = this.selectedLocations;
        // In single-pick mode the adapter gets a separate empty list, so no row is drawn as
        // selected even though selectedLocations may hold the previous pick.
        if (maxSelection <= 1)
        {
            selected = new ArrayList<Location2>();
        }
        adapter = new LocationListAdapter(getActivity(), R.layout.tickeos_row_location,
            filteredResults, selected);
        // set current location, if existing
        adapter.setLocation(myLocation);
        adapter.setListView(candidatesList);
        adapter.setHeadlineText(title);
        candidatesList.setAdapter(adapter);
        candidatesList.setOnItemClickListener(this);
        candidatesList.setOnItemLongClickListener(this);
        
        final String searchValue = getArguments().getString(VALUE_KEY);
        // The initial value is put into the field before the text watcher is attached, so it does
        // not set textChanged and is not used as a filter until the user edits it.
        if (searchValue != null)
        {
            searchField.setText(searchValue);
        }

        searchField.addTextChangedListener(this);

        // refresh results
        applySearchFilter();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Gives the search field focus on each resume.
        ViewUtils.focusView(searchField);
        // select all text after resuming the fragment
        // posted to a handler so the selection is applied after the current pass:
        final Handler handler = new Handler();
        // Posted so the selection is applied after the pending focus and layout work; selecting
        // all lets the first keystroke replace the old text.
        handler.post(new Runnable()
        {
            public void run()
            {
                final Editable editText = searchField.getText();
                Selection.setSelection(editText, 0, editText.length());
            }
        });

        // Re-posts the backend search if the current text already asked for one.
        scheduleSearch();

        // The geolocation preference defaults to true when it was never set.
        boolean locationPreference =
                MobileShopPrefs.getBoolean(getActivity(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);

        adapter.setSensorsEnabled(locationPreference);
        adapter.startSensors();

        if (BackendManager.getActiveBackend().supportsLocation())
        {
            // Either fine or coarse permission is enough; without both, no updates are requested
            // and the list works without a position.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                if (locationPreference)
                {
                    final LocationManager manager = (LocationManager)
                            getActivity().getSystemService(Context.LOCATION_SERVICE);
                    final Criteria criteria = LocationField.createCriteria();
                    try
                    {
                        // Asks for updates at most every 10000 ms with no minimum distance, for
                        // the provider matching the criteria, delivered to onLocationChanged.
                        manager.requestLocationUpdates(10000L, 0, criteria, this, null);
                    }
                    catch (IllegalArgumentException e)
                    {
                        // A rejected request is only logged, so resume continues without position
                        // updates.
                        LogUtils.logMessageWithThrowable(TAG, "registerMyLocationListener", e);
                    }
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        // Undoes what onResume started; removeUpdates is called even when no updates were
        // requested.
        adapter.stopSensors();
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE))
                .removeUpdates(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(LOCAL_CANDIDATES_KEY, localCandidates);
        outState.putParcelable(MYLOCATION_KEY, myLocation);
        outState.putBoolean(TEXT_CHANGED_KEY, textChanged);
        outState.putInt(MODE_KEY, searchMode);
        outState.putInt(MAX_SELECTION_KEY, maxSelection);
        outState.putParcelableArrayList(SELECTION_KEY, selectedLocations);
    }

    @Override
    public void onDestroyView()
    {
        // Drops a still pending delayed search, so it cannot run against a destroyed view.
        searchField.removeCallbacks(updateRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // A running request is aborted here, so its callback does not update a fragment that is
        // going away.
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public boolean isAuthenticationRequired()
    {
        // The location picker can be used without the user being logged in.
        return false;
    }

    // ************************************************************************
    // text change events for search field

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // ignored
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after)
    {
        // ignored
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // From the first edit on, getSearchText returns the real field text.
        textChanged = true;
        applySearchFilter();
    }

    @Override
    protected void setupNavigation()
    {
        // Hides the normal navigation, shows this fragment's title and shows the busy menu only if
        // the caller reports busy.
        final NavigationController navigator = getNavigationController();
        navigator.hideNavigation();
        navigator.setTitle(title);
        navigator.setMenuVisible(navigationBusy);
    }

    /**
     * starts background-job to send current search-request after a certain time
     */
    private void scheduleSearch()
    {
        // Removing first guarantees at most one pending search; with each keystroke the 500 ms
        // wait starts again.
        searchField.removeCallbacks(updateRunnable);
        switch (filterMode)
        {
            case MODE_STORED:
                break;

            case MODE_REQUEST:
                // A debounce: the request is sent only after 500 ms without further changes of the
                // text.
                searchField.postDelayed(updateRunnable, 500);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only Location2 items react; other rows, such as headers, are ignored.
        final Object item = adapter.getItem(position);
        if (item instanceof Location2)
        {
            final Location2 location = (Location2) item;
            // A click on a selected-location row shown by the adapter asks to remove it from the
            // selection instead of adding it again.
            if (adapter.isSuggestionPosition(position))
            {
                // ask before removing
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(StringResources.tickeos_location_remove_title);
                builder.setMessage(getString(StringResources.tickeos_location_remove_msg,
                    location.getFullName()));
                builder.setPositiveButton(StringResources.dialog_delete,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            selectedLocations.remove(location);
                            adapter.notifyDataSetChanged();
                            // After a removal the selection is delivered with result code 1, as
                            // the picking goes on.
                            returnSelection(selectedLocations, true);
                        }
                    });
                builder.setNeutralButton(StringResources.dialog_cancel, null);
                builder.show();
            }
            else
            {
                // select!
                final boolean returnResult;
                // Single pick: the old choice is replaced and the fragment closes.
                if (maxSelection == 1)
                {
                    selectedLocations.clear();
                    // select and finish:
                    returnResult = true;
                }
                else if (selectedLocations.size() >= maxSelection)
                {
                    if (toast != null)
                    {
                        toast.cancel();
                    }
                    toast =
                        Toast.makeText(getContext(),
                            getString(StringResources.tickeos_locationcount_max_reached,
                                String.valueOf(maxSelection)),
                            Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                else if (selectedLocations.contains(location))
                {
                    // already selected
                    return;
                }
                else if (selectedLocations.size() + 1 >= maxSelection)
                {
                    // selectFinish:
                    returnResult = true;
                }
                else
                {
                    // collect and wait for next
                    returnResult = false;
                }
                selectedLocations.add(location);
                // returnResult true means the pick completes the selection, so userSelect is false
                // and the result code is -1; otherwise code 1 reports an intermediate state.
                returnSelection(selectedLocations, !returnResult);
                if (returnResult)
                {
                    // Leaves the fragment and hides the soft keyboard, which would otherwise stay
                    // open over the previous screen.
                    getFragmentManager().popBackStack();
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            searchField.getWindowToken(), 0);
                }
                else
                {
                    // Without closing, the list is redrawn so the new pick shows as selected.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // on long-click: remove from stored DB

        if (position < localCount)
        {
            final Location2 location =
                (Location2) adapterView.getItemAtPosition(position);

            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(StringResources.dialog_location_delete_title);
            builder.setMessage(getString(StringResources.dialog_location_delete_message,
                location.getFullName()));
            builder.setNeutralButton(StringResources.dialog_cancel, null);
            builder.setPositiveButton(StringResources.dialog_delete,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final LocationTable tbl =
                            new LocationTable(getActivity(),
                                TicketDatabase.getInstance(getActivity()));
                        // Removes the row from the table and from the in-memory list, then
                        // rebuilds the list so the row disappears at once.
                        tbl.delete(location);
                        storedLocations.remove(location);
                        updateList();
                    }
                });
            builder.show();

            // Returning true consumes the long-click, so no normal click follows.
            return true;
        }

        return false;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Each new position goes to the adapter through setMyLocation.
        setMyLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // ignored
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        // ignored
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        // ignored
    }

    /**
     * Delivers the selection to the caller: result code 1 while the selection goes on,
     * -1 when it is complete.
     */
    final void returnSelection(ArrayList<Location2> selection, boolean userSelect)
    {
        // The same list object is passed on each call, so the caller gets the current state of the
        // selection.
        final Intent intent = new Intent();
        intent.putExtra(LOCATION_KEY, selection);

        final int deliverResult;
        if (userSelect)
        {
            deliverResult = 1;
        }
        else
        {
            deliverResult = -1;
        }

        deliverResult(deliverResult, intent);
    }

    public final void setLocalCandidates(ArrayList<Location2> topCandidates)
    {
        // The new candidates are always stored, but the list is only rebuilt while it shows local
        // matches; in other modes they appear the next time the filter runs.
        localCandidates = topCandidates;
        if (searchMode == MODE_ALL)
        {
            updateList();
        }
    }

    public final void setMyLocation(Location location)
    {
        // May be called before the view exists; the value is then handed to the adapter in
        // onCreateView.
        myLocation = location;
        if (adapter != null)
        {
            adapter.setLocation(location);
        }
    }

    public final void setNavigationBusy(boolean isBusy)
    {
        navigationBusy = isBusy;
        // Before the fragment is attached there is no navigation controller to update;
        // setupNavigation applies the value later.
        if (isAdded())
        {
            // The menu stays visible while this fragment's own request is still running, even when
            // the caller is no longer busy.
            getNavigationController().setMenuVisible(requestTask != null || isBusy);
        }
    }

    public final void setMaxSelection(int maxSelection)
    {
        // Only takes effect on the adapter if set before onCreateView, which decides whether
        // selected rows are shown.
        this.maxSelection = maxSelection;
    }

    /**
     * Updates the search mode and the list for the current search text
     */
    private void applySearchFilter()
    {
        // Each text change aborts the request for the previous text, so results for older text are
        // never shown.
        cancelRequest();

        final CharSequence searchText = getSearchText();
        // Null means the view does not exist yet or any more.
        if (searchText == null)
        {
            return;
        }

        final int searchCount = searchText.length();
        // Empty text: the list goes back to all stored locations and candidates, and no request is
        // made.
        if (searchCount <= 0)
        {
            // don't search:
            filterMode = MODE_ALL;
            searchMode = MODE_ALL;
        }
        else if (searchCount >= 3)
        {
            // search in backend:
            filterMode = MODE_REQUEST;
        }
        else if (searchMode == MODE_REQUEST)
        {
            // Shortened from a search result to one or two characters: MODE_STORED keeps the
            // remote list on screen and plans no request.
            searchMode = MODE_STORED;
            filterMode = MODE_STORED;
        }
        else
        {
            // Otherwise, with one or two characters, the mode stays as it is; in MODE_ALL the
            // local lists are filtered again.
            filterMode = searchMode;
        }

        scheduleSearch();

        // update current list (new length of text)
        updateList();
    }

    final void updateList()
    {
        final String searchText;
        final CharSequence filter = getSearchText();
        if (filter != null)
        {
            // MODE_STORED matches no case, so the list is left unchanged.
            switch (searchMode)
            {
                case MODE_ALL:
                {
                    searchText = filter.toString();
                    final ArrayList<Location2> out = filteredResults;
                    out.clear();
                    // Stored matches come first and are counted in localCount before the candidate
                    // matches are appended behind them.
                    filterLocations(out, searchText, storedLocations);
                    localCount = out.size();
                    filterLocations(out, searchText, localCandidates);
                    // Tells the adapter how many rows are stored locations and how many rows there
                    // are in all.
                    adapter.setRange(localCount, out.size());
                    adapter.notifyDataSetChanged();
                }
                break;

                case MODE_REQUEST:
                {
                    searchText = filter.toString();
                    // Rebuilds the list from the last remote result.
                    showRemoteResults();
                }
                break;

                default:
                    break;
            }
        }
    }

    final CharSequence getSearchText()
    {
        if (searchField != null)
        {
            // Returns an empty text until the user first edits, so an initial value from the
            // arguments neither filters nor starts a search.
            return textChanged ? searchField.getText().toString() : "";
        }
        else
        {
            return null;
        }
    }

    final void showRemoteResults()
    {
        final ArrayList<Location2> out = filteredResults;
        out.clear();
        // Remote rows can't be deleted by long-click, so no row counts as stored.
        localCount = 0;
        // Without a remote result the list is left empty and the list's empty view is shown.
        if (remoteLocations != null)
        {
            out.addAll(remoteLocations);
        }
        // Unlike the local case, the adapter gets Integer.MAX_VALUE and -1 instead of real row
        // counts.
        adapter.setRange(Integer.MAX_VALUE, -1);
        adapter.notifyDataSetChanged();
    }

    /**
     * filters the <code>allCandidates</code> for <code>searchText</code> into results
     *
     * @param allCandidates
     *            input
     * @param filteredResults
     *            output
     * @param searchText
     *            filter criterion
     */
    private static void filterLocations(
        List<Location2> filteredResults, String searchText,
        List<Location2> allCandidates)
    {
        if ((allCandidates != null)
            && (allCandidates.size() > 0))
        {
            // Name and text are both lowercased with the German locale, so the match ignores case.
            searchText = searchText.toString().toLowerCase(Locale.GERMAN);
            // Splitting on single spaces means a double space gives an empty term, which every
            // name contains.
            final String[] terms = searchText.split(" ");

            candidates:
            for (int i = 0, count = allCandidates.size(); i < count; i++)
            {
                final Location2 location = allCandidates.get(i);
                final String name = location.getFullName().toLowerCase(Locale.GERMAN);

                // A name containing the whole text matches at once; otherwise every term must
                // appear somewhere in it, in any order. Example: "haupt bahn" is not in "bahnhof
                // hauptstraße", but both "haupt" and "bahn" are, so the location matches.
                if (name.contains(searchText))
                {
                    filteredResults.add(location);
                    continue;
                }
                for (String term : terms)
                {
                    if (!name.contains(term))
                    {
                        // no match
                        continue candidates;
                    }
                }
                // Only appends, so callers clear the output list first; a location present in both
                // input lists is added twice.
                filteredResults.add(location);
            }
        }
    }

    private void cancelRequest()
    {
        if (requestTask != null)
        {
            // The menu is hidden here, unless the caller still reports busy, because a cancelled
            // task's onResult is not relied on to reset it.
            requestTask.cancel(true);
            // Cleared at once, so setNavigationBusy and the next search no longer treat a request
            // as running.
            requestTask = null;

            getNavigationController().setMenuVisible(navigationBusy);
        }
    }
}
