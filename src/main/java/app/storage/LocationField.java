/*
 * A form field whose value is one or more locations, chosen in a picker fragment or filled in from
 * the device position. bindData opens the picker, whose result returns through onActivityResult to
 * setLocations; that method stores the list and shows one full name per line. markShown calls
 * buildValueModel, which checks permission when geolocation is enabled, the backend has a separate
 * cart and a geo_url is configured. It then seeds from a last known position and asks for one
 * fresh fix. Each position goes through handleLocation to a ServiceClient task whose
 * GeoLookupCallback fills in candidates. stopLocating, run on timeout, on destroy or when
 * geolocation is off, removes the location listener, cancels the task and hides the spinner.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.TMSLocationParcel;
import de.rendavia.mticket.TickeosLibraryBaseProduct;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.location.LocationSelectFragment;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.invocationlog.InvocationStore;
import de.rendavia.mticket.invocationlog.ProductInvocation;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationField extends FormField implements LocationListener {

    private static final String TAG = LocationField.class.getSimpleName();

    /**
     * Suffix of the saved-state key, made unique per class through createTag.
     */
    private static final String REQ_PERMISSION = "REQ_PERMISSION";

    static final int LOAD_IDLE = 0;
    /**
     * While running, the progress bar is shown, but only as long as the field has no value.
     */
    private static final int LOAD_RUNNING = 1;

    /**
     * After 30000 ms (30 s), timeoutRunnable ends any locating still in progress.
     */
    private static final long LOCATION_TIMEOUT = 30000;

    /**
     * Current value. Null or empty means the field is empty. setLocations, setValue and
     * setValueFromJson write it, and populate and the count validator read it.
     */
    List<Location2> locations;
    /**
     * Sorted candidates from the last geo search. Once this is non-null, buildValueModel starts no
     * further search.
     */
    List<Location2> selectedLocations = null;

    /**
     * Null until createView runs, so setLoadState only updates the view after it exists.
     */
    private View progressBar;

    /**
     * At most one search runs: handleLocation cancels the previous task before starting a new one.
     */
    private AsyncTask<?, ?, ?> geoTask;
    /**
     * Held as a single instance so that removeCallbacks in stopLocating matches the posted
     * runnable.
     */
    private Runnable timeoutRunnable = new LocationTimeoutTask(this);

    private int loadState = LOAD_IDLE;
    /**
     * Latest device position, handed to the picker as its own location.
     */
    private Location lastLocation = null;
    /**
     * Set when permission was missing and a request or rationale was triggered. It is kept across
     * saved state and passed as forceRequest on the next markShown.
     */
    private boolean requestPermission = false;

    public LocationField(LayoutFieldView fieldView) {
        super(fieldView);

        // An existing negation validator gets the location message, and a count validator is added
        // for the min/max config.
        int negationValidatorIndex = getValidators().indexOfClass(NegationValidator.class);
        if (negationValidatorIndex >= 0) {
            getValidators().get(negationValidatorIndex)
                    .setMessage(getContext().getString(StringResources.validator_location));
        }
        getValidators().add(new LocationCountValidator(this, this));
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField layoutField) {
        ViewGroup container = (ViewGroup) inflater
            .inflate(R.layout.tickeos_layoutfield_default, getFieldView(), false);
        TextFieldHolder holder = new TextFieldHolder(container);
        holder.setSubtitle(layoutField.getLabel());

        progressBar = holder.getContainer().findViewById(R.id.tickeos_progressbar);
        // Reapplies the current state so a search that started before the view existed shows its
        // spinner.
        setLoadState(loadState);

        return holder;
    }

    @Override
    public final void restoreState(Bundle data) {
        super.restoreState(data);
        requestPermission = data.getBoolean(createTag(LocationField.class, REQ_PERMISSION));
    }

    @Override
    public final void saveState(Bundle data) {
        super.saveState(data);
        data.putBoolean(createTag(LocationField.class, REQ_PERMISSION), requestPermission);
    }

    @Override
    public final void bindData(FieldViewHolder fieldViewHolder) {

        BackendManager.getActiveBackend();
        LocationSelectFragment fragment = null;
        String currentText = null;
        if (locations != null && locations.size() > 0) {
            // The picker starts with the last location's full name as its text.
            currentText = locations.get(locations.size() - 1).getFullName();
        }
        ArrayList<Location2> localCandidates = null;
        if (locations != null) {
            localCandidates = new ArrayList<Location2>(locations);
        }

        // Without an autocomplete_url the picker gets an empty search URL.
        String searchUrl = hasConfig("autocomplete_url")
            ? UriHelper.formatUrl(getFieldModel().getContent().get("autocomplete_url").getAsString())
            : "";

        fragment = new LocationSelectFragment(searchUrl, currentText, localCandidates, getFieldModel().getLabel());

        // Only the field named "via" passes a maximum selection count to the picker.
        if ("via".equals(getFieldModel().getName())) {
            JsonElement maxField = getFieldModel().getContent().get("max");
            if (maxField instanceof JsonPrimitive) {
                fragment.setMaxSelection(maxField.getAsInt());
            }
        }

        fragment.setNavigationBusy(loadState == LOAD_RUNNING);
        fragment.setMyLocation(lastLocation);
        // Request code 10 routes the picker's result to the matching branch of onActivityResult.
        fragment.setTargetFragment(getFieldView().getBlock().getConfig(), 10);
        // Geo search results, when present, are also set as the picker's local candidates after
        // construction.
        if (selectedLocations != null) {
            fragment.setLocalCandidates(new ArrayList<>(selectedLocations));
        }

        startFragment(fragment, LocationSelectFragment.TAG);
    }

    <T extends Fragment> T resolveValue(String tag) {
        // The tag is "field:" + block sort index + "/" + request block + "/" + field name + "/" +
        // tag. For example, sort index 2, request block "trip" and name "via" give
        // "field:2/trip/via/" followed by the tag. Returns null without a config fragment or
        // fragment manager, so callers must check for null.
        BaseTickeosFragment fragment = getFieldView().getBlock().getConfig();
        if (fragment == null || fragment.getFragmentManager() == null) {
            return null;
        } else {
            return (T) fragment.getFragmentManager().findFragmentByTag(
                "field:" + getFieldView().getBlock().getBlock().getSortIndex() +
                    "/" + getFieldModel().getRequestBlock() + "/" + getFieldModel().getName() +
                    "/" + tag);
        }
    }

    @Override
    public final void populate(JsonObject data, boolean doLayoutSpecified, boolean doFakeSelected) {

        if (locations != null && locations.size() > 0) {

            // "via" writes the whole list as a JSON array; every other field writes only the first
            // location as an object. An empty field writes nothing.
            if (getFieldName().equals("via")) {
                putJsonElement(data, GsonProvider.getGson().toJsonTree(locations));
            } else {
                putJsonElement(data, GsonProvider.getGson().toJsonTree(locations.get(0)));
            }
        }
    }

    @Override
    public final void setValue(String value) {
        // Null or "{}" leaves locations unchanged and only refreshes the spinner.
        if (value != null && !value.equals("{}")) {
            try {
                JsonElement rootElement = new JsonParser().parse(value);
                locations = parseLocations(rootElement);
            } catch (JsonParseException e) {
                LogUtils.logThrowable(TAG, e);
                locations = null;
            }

            // The base value becomes the newline-joined names, or null when parsing failed or gave
            // no locations.
            super.setValue(toText(locations));
        }

        // hasValue may have changed, so the spinner visibility is recomputed.
        setLoadState(loadState);
    }

    @Override
    public final void setValueFromJson(JsonElement json) {
        List<Location2> list = parseLocations(json);
        updateValue(toText(list));
        locations = list;
    }

    private static String toText(List<Location2> list) {
        // Returns null for a null or empty list; otherwise the full names joined by newlines, so
        // [A, B] gives "A\nB".
        String text = null;
        if (list != null && list.size() > 0) {
            StringBuilder textBuilder = new StringBuilder();
            int idx = 0;
            for (Location2 loc : list) {
                if (idx > 0) {
                    textBuilder.append("\n");
                }

                textBuilder.append(loc.getFullName());
                idx++;
            }
            text = textBuilder.toString();
        }
        return text;
    }

    @Override
    public final void markShown() {
        super.markShown();
        // A permission request left pending from earlier becomes forceRequest, so the stored
        // choice is used without asking again.
        buildValueModel(requestPermission);
    }

    void buildValueModel(boolean forceRequest) {
        boolean geoPresent = false;

        // Geolocation counts as enabled when the preference is unset (default true) and both
        // backend and config allow it.
        if (MobileShopPrefs.getBoolean(getContext(),
            MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true)
            && BackendManager.getActiveBackend().hasSeparateCart()
            && hasConfig("geo_url")) {
            geoPresent = true;

            // Skipped while a search runs or once candidates exist, so showing the field again
            // does not repeat the search.
            if (loadState == LOAD_IDLE && selectedLocations == null) {

                boolean havePermission = true;

                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                    havePermission = false;

                    // When not forced, the field remembers the request and then either shows the
                    // rationale dialog or asks the host to request the permission.
                    if (!forceRequest) {
                        requestPermission = true;
                        if (getActivityHost().shouldShowRequestPermissionRationale(
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showPermissionDialog(false);
                        } else {
                            getActivityHost().notifyFieldPermissionRequired(
                                Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                    }
                }

                if (havePermission) {
                    // On API 23 and later, with no stored preference, the user is first asked
                    // through the first-time dialog.
                    boolean showPermissionDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !MobileShopPrefs.hasPreference(getContext(),
                        MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION);
                    if (showPermissionDialog && forceRequest) {
                        // a forced request stores the choice instead of asking again
                        MobileShopPrefs.putBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION,
                            true);
                        showPermissionDialog = false;
                    }

                    if (showPermissionDialog) {
                        showPermissionDialog(true);
                    } else {
                        // Clears any earlier listener, task and timeout before a new request; this
                        // also resets the state to idle.
                        stopLocating();

                        PackageManager pm = getContext().getPackageManager();
                        String packageName = getContext().getPackageName();

                        int permissionFine = pm.checkPermission(
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            packageName);
                        int permissionCoarse = pm.checkPermission(
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            packageName);

                        boolean haveFine = permissionFine == PackageManager.PERMISSION_GRANTED;
                        boolean haveCoarse = permissionCoarse == PackageManager.PERMISSION_GRANTED;

                        Location seed = null;
                        LocationManager locationManager = (LocationManager)
                            getContext().getSystemService(Context.LOCATION_SERVICE);
                        // Seed order: GPS (needs fine), then network (fine or coarse), then
                        // passive (needs fine). The first non-null last known position wins.
                        if (haveFine) {
                            seed = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                        if (seed == null && (haveFine || haveCoarse)) {
                            seed = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        if (seed == null && haveFine) {
                            seed = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        }

                        boolean startedLocationRequest = false;
                        // Only providers that are enabled and meet medium horizontal accuracy are
                        // considered.
                        Criteria locationCriteria = createCriteria();
                        List<String> availableProviders = locationManager.getProviders(locationCriteria, true);

                        if (LocationUtils.isAnyProviderEnabled(locationManager, availableProviders)) {
                            try {
                                // One fix, delivered to onLocationChanged. A null looper uses the
                                // calling thread's looper.
                                locationManager.requestSingleUpdate(locationCriteria, this, null);
                                startedLocationRequest = true;
                                setLoadState(LOAD_RUNNING);
                            } catch (IllegalArgumentException e) {
                                LogUtils.logMessageWithThrowable(TAG, "requestLocation", e);
                                startedLocationRequest = false;
                            }
                        }

                        if (seed != null) {
                            // The seed counts as a final fix only when no live request started;
                            // otherwise its search keeps the spinner for the live fix.
                            handleLocation(seed, !startedLocationRequest);
                        }

                        // stop locating if no result arrives in time
                        getFieldView().postDelayed(timeoutRunnable, LOCATION_TIMEOUT);
                    }
                } else {
                    // Without fine location permission, any locating still running is stopped.
                    stopLocating();
                }
            }
        }

        // Also covers geolocation being off in preferences, on the backend or in config.
        if (!geoPresent) {
            stopLocating();
        }
    }

    /**
     * With first true, this is the first-time question with cancel and set buttons. Otherwise it
     * is the rationale dialog, which adds a settings button.
     */
    private void showPermissionDialog(boolean first) {
        PermissionDialogListener dialogClickListener = new PermissionDialogListener(this, first);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
            .setTitle(StringResources.tickeos_title_permission_required_findlocationstation)
            .setMessage(StringResources.tickeos_msg_permission_required_findlocationstation)
            .setNegativeButton(StringResources.dialog_cancel, dialogClickListener)
            .setPositiveButton(StringResources.dialog_set, dialogClickListener);

        if (!first) {
            builder.setNeutralButton(StringResources.dialog_settings, dialogClickListener);
        }

        builder.show();
    }

    @Override
    public final void onDestroyField() {
        // Stopping first keeps the listener, task and timeout from outliving the field.
        stopLocating();
        super.onDestroyField();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            // The picker result is accepted for RESULT_OK and for result code 1.
            if (resultCode == Activity.RESULT_OK || resultCode == 1) {
                // The picker's list replaces the field's whole value.
                ArrayList<Location2> locations = data.getParcelableArrayListExtra(LocationSelectFragment.LOCATION_KEY);
                setLocations(locations);
            }
        } else if (requestCode == 11) {

            TMSLocationParcel parcelableExtra = null;
            Throwable error = null;
            try {
                if (resultCode == Activity.RESULT_OK) {
                    parcelableExtra = data.getParcelableExtra("de.rendavia.mticket.TickeosLibrary.LOCATION");
                    if (parcelableExtra == null) {
                        setLocations(null);
                    } else {
                        List<Location2> list = Collections.singletonList(
                            TickeosLibraryBaseProduct.convertMobileShopLocationToBaseLocation(parcelableExtra));
                        setLocations(list);
                    }
                }
            } catch (Throwable e) {
                error = e;
                // The throwable is rethrown after being captured so the finally block can log it
                // with the record.
                throw e;
            } finally {
                // record the picker result together with a possible failure
                boolean saved = resultCode == Activity.RESULT_OK;
                // A record is written only when a store is available. "saved" reflects RESULT_OK,
                // a null parcel becomes JSON null, and old records are trimmed after each insert.
                InvocationStore dbHelper = LibraryManager.getDbHelper();
                if (dbHelper != null) {
                    JsonObject jsonProductData = new JsonObject();
                    jsonProductData.add("productData", GsonHelper.getGson().toJsonTree(parcelableExtra));
                    dbHelper.insert(new ProductInvocation(
                        4, "locationPicker", jsonProductData,
                        new JsonPrimitive(saved), error));
                    dbHelper.trimOldRecords();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    boolean hasConfig(String key) {
        // Checks only that the key is present in the field's content config.
        return getFieldModel().getContent().has(key);
    }

    public final void setLocations(List<Location2> locations) {
        this.locations = locations;
        updateValue(toText(locations));
        // A new value may hide the spinner, so the state is reapplied.
        setLoadState(loadState);
    }

    public final List<Location2> getLocations() {
        return locations;
    }

    private void updateLocation(Location location) {
        // Also forwarded to the picker when it is open.
        lastLocation = location;
        LocationSelectFragment fragment = (LocationSelectFragment) resolveValue(
            LocationSelectFragment.TAG);
        if (fragment != null) {
            fragment.setMyLocation(location);
        }
    }

    public final void setLoadState(int loadState) {
        this.loadState = loadState;
        if (progressBar != null) {
            // For example, a running state with a value already set hides the bar.
            progressBar.setVisibility(this.loadState == LOAD_RUNNING && !hasValue()
                ? View.VISIBLE : View.GONE);
        }
    }

    final void stopLocating() {
        PackageManager pm = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        int permissionFine = pm.checkPermission(
            android.Manifest.permission.ACCESS_FINE_LOCATION, packageName);
        int permissionCoarse = pm.checkPermission(
            android.Manifest.permission.ACCESS_COARSE_LOCATION, packageName);

        // The listener is removed only when a location permission is held.
        boolean haveLocationPermission =
            permissionFine == PackageManager.PERMISSION_GRANTED ||
                permissionCoarse == PackageManager.PERMISSION_GRANTED;
        if (haveLocationPermission) {
            LocationManager locationManager = (LocationManager)
                getContext().getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(this);
        }

        if (geoTask != null) {
            geoTask.cancel(true);
            geoTask = null;
        }
        getFieldView().removeCallbacks(timeoutRunnable);
        setLoadState(LOAD_IDLE);
    }

    public static Criteria createCriteria() {
        Criteria locationCriteria = new Criteria();
        locationCriteria.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);
        return locationCriteria;
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
        // A live fix is always treated as final and clears the load state when its result arrives.
        handleLocation(location, true);
    }

    private void handleLocation(final Location location, final boolean hasRealTimeUpdate) {
        updateLocation(location);
        // Shows the spinner until the search callback or a failure resets the state.
        setLoadState(LOAD_RUNNING);

        if (!getFieldModel().getContent().has("geo_url")) {
            LogUtils.logErrorMessage(TAG, "handleMyLocationUpdate: geo_url == null");
            setLoadState(LOAD_IDLE);
            return;
        }

        LocationSearchRequest request;
        try {
            // Any exception while building the request aborts the search and returns the field to
            // idle.
            request = LocationSearchRequest.create(getContext(),
                hasConfig("geo_url") ? UriHelper.formatUrl(getFieldModel().getContent().get("geo_url").getAsString()) : "",
                location);
        } catch (Exception e) {
            LogUtils.logMessageWithThrowable(TAG, "handleMyLocationUpdate", e);
            setLoadState(LOAD_IDLE);
            return;
        }

        ServiceCallback<List<Location2>> callback = new GeoLookupCallback(this, hasRealTimeUpdate, location);

        // A search still in flight is cancelled so that only the newest position is searched.
        if (geoTask != null) {
            geoTask.cancel(true);
            geoTask = null;
        }
        geoTask = new ServiceClient<List<Location2>>(getContext(), callback)
            .execute(request);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public final boolean isEmpty(boolean validating) {
        // Empty when the base value is empty or no location is stored.
        return super.isEmpty(validating) || locations == null || locations.size() <= 0;
    }

    private static List<Location2> parseLocations(JsonElement json) {
        List<Location2> list;
        try {
            // A single object is tried first. When Gson cannot read the input as one object, for
            // example an array, the list type is tried next. JSON null gives null.
            Location2 location = GsonProvider.getGson().fromJson(json, Location2.class);
            if (location == null) {
                list = null;
            } else {
                list = Collections.singletonList(location);
            }
        } catch (JsonParseException e) {
            try {
                list = GsonProvider.getGson().fromJson(json, Location2.locationListType);
            } catch (JsonParseException e2) {
                LogUtils.logThrowable(TAG, e2);
                list = null;
            }
        }
        return list;
    }
}
