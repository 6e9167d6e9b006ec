/*
 * Coordinates the surrounding map screen: it owns the settings, display options, overlay item
 * manager and bottom drawer, and connects them to an attached MapController. The constructor
 * restores settings, registers drawer views for stations, carsharing vehicles, taxis, car rental,
 * car stations and bike stations, and adds overlay sources picked by visibility bits.
 * setMapController must run before showInitialFocus, getMapState or calls that move the map.
 * Selections from FocusItemListener or MapController.showItem arrive in showItem, which selects
 * the overlay item and shows it in the drawer; drawer events are forwarded back to the map
 * controller.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.MapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.OptionsListener;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.SurroundingOptions;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.BottomDrawerLayout;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.DrawerAnimationListener;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.ExpandViewManager;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.MapsBottomView;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.android.fahrinfo.view.MenuBinder;
import de.allavan.uptrade.android.fahrinfo.view.MenuItemBinding;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

import app.storage.AbstractMapItemLayer;
import app.storage.BikeStationMapItemView;
import app.storage.CarRentalMapItemView;
import app.storage.CarsharingVehicleView;
import app.storage.CarstationView;
import app.storage.ItemManager;
import app.storage.LocatedSource;
import app.storage.MapOverlayItem;
import app.storage.PointSource;
import app.storage.PreferenceStore;
import app.storage.ProductLine;
import app.storage.ProviderRegistry;
import app.storage.SingleItemSource;
import app.storage.StationSource;
import app.storage.StationView;
import app.storage.TaxiView;

import java.util.ArrayList;
import java.util.List;

public abstract class SurroundingController implements OptionsListener, DrawerAnimationListener {
    /**
     * Key under which saveState stores the settings and under which the constructor looks for them
     * again.
     */
    private static final String settingsKey =
            SurroundingController.class.getName() + ".settings";
    /**
     * True when the options came from the global stored defaults; in that case onOptionsChanged
     * writes changes back to SettingsManager.
     */
    private boolean usingDefaultOptions = false;
    private MenuItem spinnerItem = null;
    /**
     * Remembers the requested spinner visibility so onCreateOptionsMenu can apply it when the menu
     * is created later.
     */
    private boolean spinnerVisible = false;
    private final MapState mapState;

    private List<SurroundingCallback> listeners;

    MapController mapController;
    BottomDrawerLayout drawerLayout;

    ItemManager overlayManager;

    private ExpandViewManager<IMapItem> drawerHandler;

    private LocationSpan defaultSpan, initialSpan;
    private SurroundingOptions options;
    IMapItem selectedItem;
    SurroundingSettings settings;
    private MapsBottomView bottomView;

    private MenuBinder optionsMenu;

    final Activity activity;

    public SurroundingController(final Activity activity, final Bundle extras, final View root,
            final Bundle state) {
        this.mapState = new MapState();
        this.listeners = new ArrayList<SurroundingCallback>();
        this.activity = activity;

        this.optionsMenu = this.buildOptionsMenu();

        this.drawerLayout = (BottomDrawerLayout) root.findViewById(R.id.expand_layout);
        bottomView = (MapsBottomView) root.findViewById(R.id.bottom_view);

        this.overlayManager = new ItemManager(this);

        this.defaultSpan = PreferenceStore.getInstance().getDefaultSpan();
        this.initialSpan = PreferenceStore.getInstance().getInitialSpan();
        if (this.initialSpan == null)
            this.initialSpan = this.defaultSpan;

        // Settings come from the saved instance state first, then from the launch extras under
        // surroundingSettings, and otherwise a default SurroundingSettings is created.
        SurroundingSettings oldSettings = null;
        if (state != null)
            oldSettings = state.getParcelable(settingsKey);
        this.settings = oldSettings;

        if (this.settings == null) {
            if (extras != null && extras.containsKey("surroundingSettings"))
                this.settings =
                        extras.getParcelable("surroundingSettings");
            else
                this.settings = new SurroundingSettings();
        }

        String title = this.settings.getLabel();
        if (title != null)
            this.applyLabel(title);

        // Options carried in the settings are used as given; without them the globally stored
        // options are wrapped and marked as defaults. Either way the controller listens for
        // changes.
        this.options = this.settings.getOptions();
        if (this.options == null) {
            final android.support.v4.util.ArrayMap<String, Boolean> stored =
                    SettingsManager.getInstance().getSurroundingOptions();
            this.options = new SurroundingOptions(stored);
            this.usingDefaultOptions = true;
        }
        this.options.addListener(this);

        this.drawerLayout.setMaxHeightFraction(0.6F);
        this.drawerLayout.setDrawerAnimationListener(this);

        // Each view added here is a provider the drawer handler can use for an item;
        // DrawerItemHandler expands the drawer for non-title items only when getActiveProvider
        // returns one.
        this.drawerHandler = new DrawerItemHandler(this);
        this.drawerHandler.attachHost(bottomView);

        StationView stationView = new StationView(activity, this);
        this.drawerHandler.addProvider(stationView);

        CarsharingVehicleView carsharingView = new CarsharingVehicleView(activity, this);
        carsharingView.setListener(new CarsharingVehicleListener(this));
        this.drawerHandler.addProvider(carsharingView);

        TaxiView taxiView = new TaxiView(activity, this);
        taxiView.setListener(new VehicleLaunchListener(this));
        this.drawerHandler.addProvider(taxiView);

        this.drawerHandler.addProvider(new CarRentalMapItemView(activity, this));

        this.drawerHandler.addProvider(new CarstationView(activity, this,
                new StationPointListener(this)));
        this.drawerHandler.addProvider(new BikeStationMapItemView(activity, this));

        // Starts with the placeholder item so the drawer has data before anything is selected.
        this.selectedItem = MapItem.NULL_ITEM;
        this.drawerHandler.showData(this.selectedItem);

        this.overlayManager = new ItemManager(this);
        // With the default visibility flags 131 both checks pass, since 131 contains bits 2 and
        // 128, so station and point sources are both added.
        if (this.settings.isVisible(2))
            this.addOverlay(new StationSource(this, this.options));
        if (this.settings.isVisible(128))
            this.addOverlay(new PointSource(this, this.options));

        final IMapItem item = this.settings.getMapItem();
        // A saved selected index picks the child that FocusItemListener will bring into view once
        // it is bound, and the listener is registered before the single-item source is added. An
        // index of -1 means nothing is pre-selected.
        if (item != null) {
            final int selIndex = this.settings.getSelectedIndex();
            if (selIndex >= 0) {
                final IMapItem selected = this.settings.getMapItem().getChildren().get(selIndex);
                if (selected == null)
                    throw new NullPointerException("item == null");
                this.overlayManager.setItemListener(new FocusItemListener(this, selected));
            }
            this.addOverlay(new SingleItemSource(item));
        }
    }

    /**
     * Detaches any previous map, attaches the new one (which throws if it is already attached) and
     * makes it the overlay manager's host.
     */
    public final void setMapController(final MapController controller) {
        if (this.mapController != null)
            this.mapController.detach(this);
        this.mapController = controller;
        controller.attach(this);
        this.overlayManager.setHost(controller);
    }

    public abstract void createViews();

    public abstract void openAugmentedReality();

    protected abstract void applyLabel(final String label);

    private void addOverlay(final AbstractMapItemLayer layer) {
        this.overlayManager.addSource(layer);
    }

    /**
     * Only the settings are stored here; the map focus is saved separately through
     * MapController.saveFocus.
     */
    public final void saveState(final Bundle out) {
        out.putParcelable(settingsKey, this.settings);
    }

    /**
     * Picks the first camera position in this order: focus restored by the map controller, then
     * the location of the first located overlay source, then the last device location if
     * visibility bit 1 and enabled bit 32 are set and it lies inside the initial span, and finally
     * the default span. Flag 64 is added when no child is pre-selected and whenever the default
     * span is used.
     */
    public final void showInitialFocus() {
        final MapController controller = mapController;
        if (controller == null)
            throw new IllegalStateException("MapController is not attached");
        if (controller.applyPendingFocus())
            return;
        int flags = 0;
        if (this.settings.getSelectedIndex() < 0)
            flags |= 64;
        MapLocation location = null;
        int priority = -1;
        // only the first source is asked for its location
        for (final LocatedSource source : this.overlayManager.getLocatedSources()) {
            if (100 > priority) {
                final MapLocation srcLoc = source.getLocation();
                if (srcLoc != null)
                    location = srcLoc;
                priority = 100;
            }
        }
        if (location != null) {
            controller.showLocation(location, flags);
        } else {
            boolean needDefaultSpan = true;
            if (this.settings.isVisible(1)
                    && this.settings.isEnabled(32)) {
                final Location lastLocation = controller.getLastLocation();
                // Example: with a last location inside the initial span the map animates there at
                // zoom 15.5; outside it, resetMap clears enabled bit 32, so later calls skip this
                // branch and use the default span.
                if (lastLocation != null
                        && this.initialSpan.contains(lastLocation.getLatitude(),
                                lastLocation.getLongitude())) {
                    final double lat = lastLocation.getLatitude();
                    final double lon = lastLocation.getLongitude();
                    controller.animateTo(lat, lon, 15.5F, flags);
                    needDefaultSpan = false;
                } else {
                    resetMap();
                }
            }

            if (needDefaultSpan) {
                flags |= 64;
                controller.zoomToSpan(this.defaultSpan, 0, flags);
            }
        }
    }

    public final boolean isSatelliteLayerEnabled() {
        return this.mapController != null && this.mapController.isSatelliteLayerEnabled();
    }

    /**
     * The options entry is offered only when at least one registered product line reports itself
     * incomplete; the loop stops at the first such line.
     */
    private MenuBinder buildOptionsMenu() {
        List<MenuItemBinding> items = new ArrayList<MenuItemBinding>(2);
        items.add(new SatelliteToggleItem(this));
        boolean needCarsharing = false;
        for (ProductLine product : ProviderRegistry.getInstance().getEntries()) {
            if (!product.isComplete()) {
                needCarsharing = true;
                break;
            }
        }
        items.add(new OptionsMenuItem(this, needCarsharing));
        items.add(new AugmentedRealityMenuItem(this));
        return new MenuBinder(R.menu.surrounding_options, items);
    }

    public final SurroundingOptions getOptions() {
        return options;
    }

    public final SurroundingSettings getSettings() {
        return this.settings;
    }

    public final BottomDrawerLayout getDrawerLayout() {
        return this.drawerLayout;
    }

    /**
     * Returns true when an expanded drawer was closed, so the caller knows the event was handled.
     */
    public final boolean closeDrawer() {
        if (this.drawerLayout.isExpanded()) {
            this.hideDrawer();
            return true;
        }
        return false;
    }

    public final void onResume() {
        this.overlayManager.pauseSources();
    }

    public final void onPause() {
        this.overlayManager.onDetached();
    }

    /**
     * While the drawer is open a position tap only closes it; otherwise the map is reset once and
     * animates to the tapped position, which needs an attached map controller.
     */
    public final void onPositionSelected(fiGeoPosition pos) {
        if (this.drawerLayout.isExpanded())
            this.hideDrawer();
        else {
            this.resetMap();
            this.mapController.animateTo(pos, -1, 4);
        }
    }

    /**
     * Clears the overlay selection together with collapsing the drawer.
     */
    private void hideDrawer() {
        this.overlayManager.clearSelection();
        this.drawerLayout.collapse();
    }

    /**
     * Changes to options that came inside the settings are not persisted; only the shared default
     * options are saved globally.
     */
    @Override
    public final void onOptionsChanged(SurroundingOptions options) {
        if (usingDefaultOptions) {
            SettingsManager.getInstance().setSurroundingOptions(options.getValues());
            SettingsManager.getInstance().saveSettings();
        }
    }

    /**
     * A null item throws; the result is whatever the drawer handler's showData returns after the
     * overlay item is selected.
     */
    public final boolean showItem(final MapOverlayItem overlayItem, final IMapItem item) {
        if (item == null)
            throw new NullPointerException("item");
        this.overlayManager.selectItem(overlayItem, item);
        return this.drawerHandler.showData(item);
    }

    public final void setSpinnerVisible(final boolean visible) {
        if (this.spinnerItem != null)
            this.spinnerItem.setVisible(visible);
        this.spinnerVisible = visible;
    }

    public final boolean onOptionsItemSelected(final MenuItem item) {
        return this.optionsMenu.dispatchItemSelected(item);
    }

    /**
     * The spinner item is inflated before the bound options menu and immediately gets the
     * visibility last passed to setSpinnerVisible.
     */
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.spinner, menu);
        this.spinnerItem = menu.findItem(R.id.spinner);
        this.spinnerItem.setVisible(this.spinnerVisible);
        this.optionsMenu.inflateMenu(menu, inflater);
    }

    /**
     * Resets the map view only on the call that clears enabled bit 0x20; with default flags 2272
     * the first call clears it to 2240 and resets, later calls change nothing. The bit is cleared
     * even when no map controller is set.
     */
    public final void resetMap() {
        if (this.settings.clearFlagIfSet() && this.mapController != null)
            this.mapController.resetMapView();
    }

    public final ItemManager getOverlayManager() {
        return this.overlayManager;
    }

    /**
     * Requires an attached map controller and returns the same MapState instance on every call.
     */
    public final MapState getMapState() {
        return mapController.prepareState(this.mapState);
    }

    /**
     * The count is read once before the loop, so callbacks added during notification are not
     * called this round; each callback gets the current map controller, which may be null.
     */
    public final void notifyListeners() {
        final List<SurroundingCallback> list = this.listeners;
        final int count = list.size();
        final MapController controller = mapController;
        for (int i = 0; i < count; ++i) {
            final SurroundingCallback callback = list.get(i);
            callback.apply(this, controller);
        }
    }

    public final boolean addListener(final SurroundingCallback e) {
        return this.listeners.add(e);
    }

    public final void onBackPressed() {
        this.hideDrawer();
    }

    public final boolean showSpan(LocationSpan span) {
        return this.mapController.isSpanVisible(span);
    }

    /**
     * The map controller hears about both opening and closing, and closing also clears the overlay
     * selection.
     */
    @Override
    public final void onDrawerOpenChanged(boolean opened) {
        if (this.mapController != null)
            this.mapController.onActiveChanged(opened);
        if (!opened)
            this.overlayManager.clearSelection();
    }

    @Override
    public final void onDrawerHeightChanged(int height) {
        if (this.mapController != null)
            this.mapController.onVisibilityChanged(height);
    }

    @Override
    public final void onDrawerMoved() {
        if (this.mapController != null)
            this.mapController.onCleared();
    }

}
