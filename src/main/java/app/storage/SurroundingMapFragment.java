/*
 * Hosts the surroundings map in a tab: it owns the MapView, forwards the fragment lifecycle to it,
 * and once the map is ready builds the SurroundingDelegate controller and the GoogleSurroundingMap
 * adapter. Until onMapReady runs, controller and mapHelper are null, so lifecycle and menu methods
 * check for them. Options returned before that wait in pendingOptions, and restored state waits in
 * savedState. Once fine location is granted, the view is rebuilt so a new map adapter applies the
 * location settings.
 */
package app.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.List;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingSettings;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented.AugmentedRealityActivity;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented.AugmentedRealityPOI;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.PointMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.SurroundingOptions;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class SurroundingMapFragment extends TabbedFragment implements OnMapReadyCallback, StationPickListener {

    /**
     * Written to the saved bundle only when a controller saved its state, so onCreate keeps a
     * bundle only if it holds controller state.
     */
    private static final String saveStateKey = SurroundingMapFragment.class.getName() + ".havestate";
    private View rootView = null;
    private GoogleSurroundingMap mapHelper;
    private SurroundingController controller;
    private MapView mapView;
    private Bundle mapState;
    private Bundle savedState;

    private SurroundingOptions pendingOptions = null;
    private boolean needsMenuRefresh = false;

    public SurroundingMapFragment() {

    }

    /**
     * The settings travel in the arguments bundle, which onMapReady passes to SurroundingDelegate.
     */
    public SurroundingMapFragment(final SurroundingSettings settings) {
        final Bundle args = new Bundle();
        args.putParcelable("surroundingSettings", settings);

        setArguments(args);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((savedInstanceState != null) && savedInstanceState.getBoolean(saveStateKey, false)) {
            this.savedState = savedInstanceState;
        }

        // 4444 is the request code that onRequestPermissionsResult checks.
        PermissionUtils2.requestLocationPermission(this, 4444);
        this.initMaps();
    }

    private void initMaps() {
        this.setHasOptionsMenu(true);

        // Initialize google services
        MapsInitializer.initialize(this.getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // When the old root can be detached from its parent it is returned unchanged, keeping its
        // map, controller and helper; otherwise all three are rebuilt below.
        if ((this.rootView != null) && EventTextUtils.removeFromParent(this.rootView)) {
            // reuse the old view
            return this.rootView;
        }

        // Cleared so nothing uses the old map's helper until onMapReady supplies new ones.
        this.controller = null;
        this.mapHelper = null;

        final View view = inflater.inflate(R.layout.fragment_surrounding_googlemaps, container, false);
        this.mapView = (MapView) view.findViewById(R.id.google_mapview);

        // A MAPSTATE bundle from the saved state wins; without one, the mapState field is passed
        // instead.
        this.mapView.onCreate((savedInstanceState != null) ? savedInstanceState.getBundle("MAPSTATE") : this.mapState);
        this.mapView.getMapAsync(this);
        this.rootView = view;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MapsServices.checkAvailability(this.getActivity(), 32);
        this.mapView.onResume();
        // Registered here and removed in onPause, so this listener is attached only while the
        // fragment is resumed.
        this.getNavigator().addListener(this);

        // Make sure options menu is updated
        this.getActivity().supportInvalidateOptionsMenu();

        // The controller is null until onMapReady, so a resume before that reaches only the map
        // view.
        if (this.controller != null) {
            this.controller.onResume();
        }
    }

    @Override
    public void onPause() {
        this.mapView.onPause();

        if (this.controller != null) {
            this.controller.onPause();
        }

        this.getNavigator().removeListener(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // propagate
        if (this.savedState != null) {
            // A state from onCreate that onMapReady has not consumed yet is copied into the new
            // bundle, so it survives another save.
            outState.putAll(this.savedState);
        }
        if (this.mapView != null) {
            final Bundle newState = new Bundle();
            this.mapView.onSaveInstanceState(newState);
            outState.putBundle("MAPSTATE", newState);
        }

        final SurroundingController current = this.controller;
        if (current != null) {
            // The flag, controller state and focus are written only once the map is ready;
            // mapHelper is set together with controller in onMapReady, so it is non-null here as
            // well.
            outState.putBoolean(saveStateKey, true);
            current.saveState(outState);
            this.mapHelper.saveFocus(outState);
        }
    }

    @Override
    public void onDestroy() {
        // The click, long-click, marker and camera listeners that GoogleSurroundingMap registered
        // are cleared before the map view is destroyed.
        if (this.mapView != null) {
            if (this.mapHelper != null) {
                final GoogleMap map = this.mapHelper.getGoogleMap();
                map.setOnMapLongClickListener(null);
                map.setOnMapClickListener(null);
                map.setOnMarkerClickListener(null);
                map.setOnCameraChangeListener(null);
            }

            this.mapView.onDestroy();
            this.mapView.setOnClickListener(null);
            this.mapView.setOnTouchListener(null);
            this.mapView = null;
        }

        this.rootView = null;

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Records that a menu exists, so that onMapReady invalidates it once, when the controller
        // can add its items.
        this.needsMenuRefresh = true;

        if (this.controller != null) {
            this.controller.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The controller gets the item first; the superclass handles it only if there is no
        // controller or the controller declines.
        return ((this.controller != null) && this.controller.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 is set by openOptions through setTargetFragment, 2 by openAugmentedReality.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    final SurroundingOptions newOptions = data.getParcelableExtra(SurroundingOptionsFragment.OPTIONS_KEY);
                    if (this.controller != null) {
                        this.controller.getOptions().copyFrom(newOptions);
                    } else {
                        // Options that arrive before the map is ready are applied later in
                        // onMapReady.
                        this.pendingOptions = newOptions;
                    }
                }
                break;

            case 2:
                // The first touched station is shown as a tap on its marker shows it.
                if (resultCode == Activity.RESULT_OK && this.mapHelper != null) {
                    final List<AugmentedRealityPOI> touched = data.getParcelableArrayListExtra(MapsServices.AR_RESULT_KEY);
                    this.controller.resetMap();
                    this.mapHelper.showItem(new PointMapItem(touched.get(0).getStationPoint()));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final CharSequence getDefaultTitle() {
        return this.getString(R.string.title_fragment_surrounding);
    }

    @Override
    public final void onMapReady(final GoogleMap map) {
        final View view = this.rootView;
        if (this.needsMenuRefresh) {
            this.needsMenuRefresh = false;
            // Make sure options menu is updated
            this.getActivity().supportInvalidateOptionsMenu();
        }

        final Bundle savedState = this.savedState;
        final SurroundingController controller = new SurroundingDelegate(this, this.getActivity(), this.getArguments(), view, savedState);
        final GoogleSurroundingMap mapHelper = new GoogleSurroundingMap(this.getActivity(), map, view);

        if (savedState != null) {
            // The delegate already received the saved state, and here the helper restores its
            // focus from it; clearing savedState keeps a later save from carrying it forward
            // again.
            mapHelper.restoreFocus(savedState);
            this.savedState = null;
        }

        final TextView zoomInHint = (TextView) view.findViewById(R.id.tv_info_overlay);
        controller.addListener(new SurroundingZoomHint(controller, zoomInHint));
        controller.setMapController(mapHelper);

        this.mapHelper = mapHelper;
        this.controller = controller;

        // Applied after the controller is stored and before showInitialFocus, so the first view
        // uses options chosen while the map was loading.
        if (this.pendingOptions != null) {
            this.controller.getOptions().copyFrom(this.pendingOptions);
            this.pendingOptions = null;
        }

        controller.showInitialFocus();
    }

    public final void openOptions() {
        // Reached through SurroundingDelegate.createViews, and the delegate exists only after
        // onMapReady, so the controller is set at this point.
        final SurroundingOptionsFragment fragment = SurroundingOptionsFragment.newInstance(this.controller.getOptions());
        fragment.setTargetFragment(this, 1);
        this.addChildFragment(fragment);
    }

    /**
     * Opens the augmented-reality station finder; its result comes back with request code 2.
     */
    public final void openAugmentedReality() {
        this.startActivityForResult(new Intent(this.getActivity(), AugmentedRealityActivity.class), 2);
    }

    @Override
    public final boolean handleBackPressed(final int keyCode) {
        // Back is consumed only when a controller exists and closeDrawer returns true.
        return (this.controller != null) && this.controller.closeDrawer();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 4444:
                for (int i = 0; i < permissions.length; i++) {
                    final String permission = permissions[i];
                    final int result = grantResults[i];
                    // Only a granted fine-location permission triggers the rebuild, and the loop
                    // stops at the first match.
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && (result == PackageManager.PERMISSION_GRANTED)) {
                        // Reinitialize view and trigger update
                        this.initMaps();
                        // Clearing rootView keeps onCreateView from reusing the old view, so the
                        // detach and attach inflate a new map, and a new GoogleSurroundingMap
                        // applies the location setting that needs the permission.
                        this.rootView = null;
                        this.getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                        break;
                    }
                }
                break;

            default:
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
