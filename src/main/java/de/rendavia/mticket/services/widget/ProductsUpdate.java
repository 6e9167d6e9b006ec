/*
 * Builds and prices the products widget's items on the service's worker thread.
 * performProductsUpdate lists up to ten favorites and top sellers, builds each product's fields in
 * an off-screen view and stores the items, then requests a price for each one through an order
 * request. Items whose location field needs the device position are held in mLocationItems while a
 * single location update is requested; either a fix or one of two timeouts completes them. Every
 * database write checks the cancel token inside a lock on that token. Progress and completion
 * reach the main thread through postRefresh and postFinish.
 */
package de.rendavia.mticket.services.widget;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.ProductData;
import de.rendavia.mticket.model.cart.Cart;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.Favorite;
import de.rendavia.mticket.model.catalog.PersonalTopSeller;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.view.FieldManager;
import de.rendavia.mticket.view.BlockContainer;
import de.rendavia.mticket.view.LayoutFieldViewListener;
import de.rendavia.mticket.view.ProductBlock;
import de.rendavia.ticketkauf.service.ServiceClient;
import de.rendavia.ticketkauf.service.ServiceResult;

import app.storage.CurrencyFormatter;
import app.storage.GsonProvider;
import app.storage.LocationField;
import app.storage.LocationSearchRequest;
import app.storage.LocationSorter;
import app.storage.LocationUtils;
import app.storage.LogUtils;
import app.storage.OrderRequest;
import app.storage.Ticket;
import app.storage.UriHelper;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

class ProductsUpdate implements LocationListener {

    final AppWidgetUpdateService service;

    /**
     * Parallel lists indexed by item position. mProducts holds null for a favorite until
     * getProductByPos resolves it, and mFieldHandlers gets one entry for each item that is kept.
     */
    private final List<Ticket> mWidgetItems;
    private final List<BaseProduct> mProducts;
    private final List<FieldManager> mFieldHandlers;
    /**
     * Items waiting for a device location, keyed by their position in mWidgetItems.
     */
    private final SparseArray<Ticket> mLocationItems;

    private final int mStartId;
    private final CancelToken mCancel;
    private final Context mViewContext;
    private BlockContainer mBlockManager;

    /**
     * Set by StartTask on the elapsedRealtime clock; postLocationTimeout measures the 30 second
     * cap from it.
     */
    long mStartTime;
    Runnable mStartRunnable;

    /**
     * 0 means no request, 1 means requested with the first wait pending, 2 means the second and
     * last wait is pending, and 3 means a fix was received. LocationTimeoutTask reads these by
     * number.
     */
    int mLocationState;
    private static final int LOC_NONE = 0;
    private static final int LOC_REQUESTED = 1;
    private static final int LOC_LASTRESORT = 2;
    private static final int LOC_RECEIVED = 3;
    private Runnable mLocationTimeoutRunnable;

    /**
     * geo_url of the first location field seen; only one location request is made per refresh.
     */
    private String mGeoUrl;
    private List<Favorite> mFavorites;
    private List<PersonalTopSeller> mPersonalTopSellers;

    @SuppressLint("RestrictedApi")
    public ProductsUpdate(AppWidgetUpdateService service, int startId) {
        this.service = service;
        mWidgetItems = new ArrayList<>();
        mProducts = new ArrayList<>();
        mFieldHandlers = new ArrayList<>();
        mLocationItems = new SparseArray<>();
        mLocationState = LOC_NONE;
        mLocationTimeoutRunnable = new LocationTimeoutTask(this);

        mStartId = startId;
        mCancel = new CancelToken();
        // Themed context, so the product field views can be built without an activity.
        mViewContext = new ContextThemeWrapper(service, R.style.ThemeDefault);
    }

    public void execute() {
        final StartTask target = new StartTask(this);
        service.mWorkerHandler.post(target);
        mStartRunnable = target;
    }

    /**
     * Marks the token, drops the start task if it has not yet run and releases the start id at
     * once, so MainHandler ignores this refresh's later finish message. The worker thread is
     * interrupted as well.
     */
    final void cancel() {
        mCancel.cancel();
        service.mWorkerHandler.removeCallbacks(mStartRunnable);
        service.finishRequest(mStartId);
        service.mThread.interrupt();
    }

    /**
     * Removes the location listener when a request may have been registered, then reports whether
     * any item exists.
     */
    final void finish() {
        if (mLocationState != LOC_NONE && checkGeoPermission()) {
            LocationManager locationMgr = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
            locationMgr.removeUpdates(this);
        }
        service.postFinish(mCancel, mStartId, mWidgetItems.isEmpty() ? 0 : 1);
    }

    /**
     * Returns true only while a location fix is still awaited; finish is then left to
     * onLocationChanged or LocationTimeoutTask. Every other outcome, including cancellation and an
     * empty list, returns false so that StartTask finishes.
     */
    final boolean performProductsUpdate() {
        if (mCancel.isCancelled()) return false;
        createItems();

        // With no favorites and no top sellers, the stored items are deleted and the widget shows
        // an empty list.
        if (mWidgetItems.isEmpty()) {
            service.mItemPeer.deleteAll(null, true);
            service.postRefresh(mCancel);
            return false;
        }

        // One off-screen container is reused for the blocks of every product.
        FrameLayout view = new FrameLayout(mViewContext);
        mBlockManager = new BlockContainer(null, view, false);

        for (int i = 0; i < mWidgetItems.size(); ++i) {
            if (mCancel.isCancelled()) return false;

            BaseProduct product = getProductByPos(i);
            if (product == null) {
                // The product of a favorite is no longer stored. The item and its entries in the
                // parallel lists are dropped and i steps back, so the item shifted into this slot is
                // still visited.
                mWidgetItems.remove(i);
                mFavorites.remove(i);
                mProducts.remove(i--);
                continue;
            }

            FieldManager fields = createFields(product);
            mFieldHandlers.add(fields);

            Ticket ticket = mWidgetItems.get(i);
            if (ticket.getType() == 2) {
                // A favorite carries its saved field values as a JSON string, which is parsed and
                // applied over the product's default fields.
                String favoriteJson = mFavorites.get(i).getFavoriteFieldValues();

                JsonParser parserHeaderField = new JsonParser();
                JsonElement favoriteJsonFieldsElement = parserHeaderField.parse(favoriteJson);
                fields.fillFields(GsonProvider.getAsJsonObjectOrNull(favoriteJsonFieldsElement));

            } else if (ticket.getType() == 3) {
                PersonalTopSeller personalTopSeller = mPersonalTopSellers.get(i - mFavorites.size());
                final CartProduct personalTopSellerParameters = personalTopSeller.getPersonalTopSellerParameters();
                JsonObject topSellerAsJsonObject = (JsonObject) GsonProvider.getGson().toJsonTree(personalTopSellerParameters);
                fields.fillFields(GsonProvider.getAsJsonObjectOrNull(topSellerAsJsonObject));
            }

            // May mark the item active and queue it for a location.
            checkForLocationField(i, ticket, fields);
        }

        // Update the list of items in the database.
        // The lock keeps a cancel from slipping in between the check and the write.
        synchronized (mCancel) {
            if (mCancel.isCancelled()) return false;
            service.mItemPeer.replaceList(mWidgetItems);
        }

        // The stored list appears in the widget before any price is known.
        service.postRefresh(mCancel);

        for (int i = 0; i < mWidgetItems.size(); ++i) {
            // Items waiting for a location are priced once the location is known
            if (mLocationState != LOC_NONE && mLocationItems.indexOfKey(i) >= 0) {
                continue;
            }

            Ticket ticket = mWidgetItems.get(i);
            // A false result means the refresh was cancelled before the priced item could be
            // written.
            if (!updateItem(i, ticket)) {
                return false;
            }
            service.postRefresh(mCancel);
        }

        // Location items remain, so the refresh stays open until a fix arrives or a timeout runs.
        if (mLocationState != LOC_NONE) {
            postLocationTimeout(true);
            return true;
        }

        return false;
    }

    /**
     * Favorites come first, then top sellers of the selected category (or -98 when none is saved),
     * until ten items exist; with 4 favorites, at most 6 top sellers follow. Favorites get type 2
     * and no product yet, while top sellers get type 1 and their product.
     */
    private void createItems() {
        ArrayList<Favorite> favorites = service.mFavoritePeer.getFavorites();

        BackendManager.getActiveBackend();

        int count = 0;
        for (Favorite favorite : favorites) {
            ProductData productData = ProductData.fromResponse(favorite);

            final String description = productData != null ? productData.toDisplayString() : null;
            Ticket ticket = new Ticket(-1, count, 0, 2, favorite.getFavoriteId(), null, favorite.getFavoriteName(), description, null);

            mWidgetItems.add(ticket);
            mProducts.add(null);

            count++;
            if (count >= 10) {
                break;
            }
        }
        if (count < 10) {
            BackendManager.getActiveBackend();
            final int topSellerCategoryId = MobileShopPrefs.getInteger(mViewContext, MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID, -98);
            final List<BaseProduct> topSellerList = service.mProductPeer.getTopSellers(topSellerCategoryId);
            for (BaseProduct product : topSellerList) {
                final Ticket ticket = new Ticket(-1, count, 0, 1,
                        product.getProductId(), null, product.getTicketName(), product.getTicketDescription(), null);
                mWidgetItems.add(ticket);
                mProducts.add(product);

                count++;
                if (count >= 10) {
                    break;
                }
            }
        }
        // Keeps the full favorites list, so its first entries line up by position with the
        // favorite items.
        mFavorites = favorites;
    }

    /**
     * Runs on the worker looper passed to requestSingleUpdate; removing the timeout first keeps it
     * from running as well. Location items get the nearest station and are priced with it. Every
     * path here ends in finish, since updateLocationItems returns false once the state is 3.
     */
    @Override
    public void onLocationChanged(Location location) {
        // First remove the timeout
        service.mWorkerHandler.removeCallbacks(mLocationTimeoutRunnable);

        mLocationState = LOC_RECEIVED;
        if (!updateLocationItemLocations(location)
                || mLocationState == LOC_LASTRESORT
                || !updateLocationItems()) {
            finish();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Asks the geo_url service for stations around the fix and returns the closest by distance. It
     * returns null on a malformed URL, cancellation, a non-200 answer or an empty station list.
     */
    private Location2 requestNearestStation(Location location) {
        LocationSearchRequest request = null;
        try {
            request = LocationSearchRequest.create(service, UriHelper.formatUrl(mGeoUrl), location);
        } catch (MalformedURLException e) {
            LogUtils.logThrowable(AppWidgetUpdateService.TAG, e);
            return null;
        }

        if (!mCancel.isCancelled()) {
            @SuppressWarnings("unchecked")
            ServiceResult<List<Location2>> result = (ServiceResult<List<Location2>>) ServiceClient.execute(service, request, mCancel);
            if (result != null && result.getResponse().getStatus().getStatusCode() == HttpURLConnection.HTTP_OK) {
                List<Location2> stations = result.getData();
                if (stations != null && stations.size() > 0) {
                    return LocationSorter.sortByDistance(stations, location).get(0);
                }
            }
        }

        return null;
    }

    /**
     * A null location, as the last timeout passes, skips the request and leaves every location
     * item without a station, which also clears its active mark. Returns false only when cancelled
     * before the write.
     */
    final boolean updateLocationItemLocations(Location location) {
        Location2 station = location != null ? requestNearestStation(location) : null;

        List<Ticket> tickets = new ArrayList<Ticket>();
        for (int i = 0, C = mLocationItems.size(); i < C; ++i) {
            int index = mLocationItems.keyAt(i);
            Ticket ticket = mLocationItems.valueAt(i);

            FieldManager fields = mFieldHandlers.get(index);
            insertLocation(fields, station);

            ticket.setLocation(station);
            if (station == null) {
                // Failed to obtain location data.
                ticket.clearActive();
            }
            tickets.add(ticket);
        }

        // The lock keeps a cancel from slipping in between the check and the write.
        synchronized (mCancel) {
            if (mCancel.isCancelled()) return false;
            service.mItemPeer.insertAll(tickets);
        }

        service.postRefresh(mCancel);
        return true;
    }

    /**
     * Prices each location item with whatever location it has now. Before a fix, the state moves
     * to 2 and a second, longer wait is posted, and true keeps the refresh open. After a fix, or
     * on cancellation, it returns false so the caller finishes.
     */
    final boolean updateLocationItems() {
        for (int i = 0, C = mLocationItems.size(); i < C; ++i) {
            int index = mLocationItems.keyAt(i);
            Ticket ticket = mLocationItems.valueAt(i);

            synchronized (mCancel) {
                if (mCancel.isCancelled()) return false;
                // The item is stored and shown before its price request.
                service.mItemPeer.insert(ticket);
            }
            service.postRefresh(mCancel);

            if (updateItem(index, ticket)) {
                service.postRefresh(mCancel);
            } else {
                return false;
            }
        }

        if (mLocationState < LOC_RECEIVED) {
            mLocationState = LOC_LASTRESORT;
            postLocationTimeout(false);
            return true;
        }
        return false;
    }

    /**
     * Turns the item's current field values into a CartProduct, stores that JSON on the ticket and
     * asks for its price. The network call runs outside the lock; only the write is guarded.
     */
    private boolean updateItem(int index, Ticket ticket) {
        CartProduct product = createCartProduct(mFieldHandlers.get(index));
        ticket.setDataString(GsonProvider.getGson().toJson(product, CartProduct.class));
        ticket.setPrice(requestPrice(product));

        synchronized (mCancel) {
            if (!mCancel.isCancelled()) {
                service.mItemPeer.insert(ticket);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends a one-product cart as an order request and reads back the price of the product matched
     * by a fresh random GUID. Any failure, including a non-200 status or a missing price or
     * currency, yields an empty string.
     */
    private String requestPrice(CartProduct product) {
        BigDecimal price = null;
        String currency = null;

        Cart cart = new Cart();
        String guid = UUID.randomUUID().toString();
        product.setGuid(guid);
        cart.putProduct(product);
        Transaction transaction = new Transaction(cart);
        OrderRequest request = new OrderRequest(service, transaction, 0);

        @SuppressWarnings("unchecked")
        ServiceResult<TransactionResult> result = (ServiceResult<TransactionResult>) ServiceClient.execute(service, request, mCancel);
        if (result != null && result.getResponse().getStatus().getStatusCode() == HttpURLConnection.HTTP_OK) {
            TransactionResult resTrans = result.getData();
            CartProduct resultProduct = resTrans.getCart().findProductById(guid);
            if (resultProduct != null) {
                price = resultProduct.getPrice();
                currency = resultProduct.getCurrency();
            }
        }

        return (price != null && currency != null) ? CurrencyFormatter.format(price, currency) : "";
    }

    /**
     * Only the first qualifying location field counts. A field that already holds a station sets
     * it on the item; otherwise a field with geo_url queues the item, and the first such field
     * triggers the single location request. The item is marked active when it has a station or a
     * request is under way. If the request could not start, the item stays queued, but state 0
     * lets the pricing loop price it at once.
     */
    private boolean checkForLocationField(int index, Ticket ticket, FieldManager fields) {
        for (LocationField field : fields.collectFieldsOfType(LocationField.class)) {
            if (!"location".equals(field.getFieldModel().getType())) continue;

            boolean added = false;

            List<Location2> locations = field.getLocations();
            if (locations != null && locations.size() > 0) {
                ticket.setLocation(locations.get(0));
                added = true;
            } else {
                JsonElement geoUrl = field.getFieldModel().getContent().get("geo_url");
                if (!GsonProvider.isJsonNull(geoUrl)) {
                    mLocationItems.append(index, ticket);
                    if (mGeoUrl == null) {
                        mGeoUrl = geoUrl.getAsString();
                        if (requestLocation()) {
                            mLocationState = LOC_REQUESTED;
                        }
                    }
                    if (mLocationState != LOC_NONE) {
                        added = true;
                    }
                }
            }

            if (added) {
                ticket.setActive();
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the station, or no station when it is null, on every location field that has a geo_url
     * entry.
     */
    private void insertLocation(FieldManager fields, Location2 station) {
        List<Location2> locations = null;

        if (station != null) {
            locations = Collections.singletonList(station);
        }

        for (LocationField field : fields.collectFieldsOfType(LocationField.class)) {
            if ("location".equals(field.getFieldModel().getType())) {
                JsonElement geoUrl = field.getFieldModel().getContent().get("geo_url");
                if (geoUrl != null) {
                    field.setLocations(locations);
                }
            }
        }
    }

    /**
     * Requests one coarse fix only when the backend has a separate cart, the station geolocation
     * setting is on (default true), a location permission is granted and a matching provider is
     * enabled. The update is delivered on the worker looper.
     */
    private boolean requestLocation() {
        final boolean enableLocationUpdates = BackendManager.getActiveBackend().hasSeparateCart();

        if (!enableLocationUpdates) {
            return false;
        }

        final boolean geolocation = MobileShopPrefs.getBoolean(service, MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
        if (!geolocation) return false;
        if (!checkGeoPermission()) return false;

        LocationManager locationMgr = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_COARSE);

        List<String> providers = locationMgr.getProviders(criteria, true);
        if (!LocationUtils.isAnyProviderEnabled(locationMgr, providers)) {
            return false;
        }

        locationMgr.requestSingleUpdate(criteria, this, service.mHandlerLooper);
        return true;
    }

    /**
     * The first wait is 3000 ms and the second 10000 ms, each shortened so the total stays near
     * 30000 ms from the start, but never below 500 ms. Example: a second wait at 26000 ms elapsed
     * gives min(10000, max(500, 4000)) = 4000 ms; at 29800 ms elapsed it gives 500 ms.
     */
    private void postLocationTimeout(boolean doublePolling) {
        final long elapsedTime = SystemClock.elapsedRealtime() - mStartTime;
        long timeout = doublePolling ? 3000L : 10000L;
        timeout = Math.min(timeout, Math.max(500L, 30000L - elapsedTime));

        service.mWorkerHandler.postDelayed(mLocationTimeoutRunnable, timeout);
    }

    /**
     * Either fine or coarse location permission is enough.
     */
    private boolean checkGeoPermission() {
        return ActivityCompat.checkSelfPermission(service, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(service, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On first use, looks up a favorite's product by id in the product store and caches it in
     * mProducts; returns null when that product is no longer stored.
     */
    private BaseProduct getProductByPos(int pos) {
        BaseProduct product = mProducts.get(pos);
        if (product == null) {
            Ticket ticket = mWidgetItems.get(pos);
            if (ticket.getType() == 2) {
                Favorite favorite = mFavorites.get(pos);
                product = service.mProductPeer.getProductById(favorite.getProductId());
                mProducts.set(pos, product);
            } else if (ticket.getType() == 3) {
                PersonalTopSeller topSeller = mPersonalTopSellers.get(pos - mFavorites.size());
                product = service.mProductPeer.getProductById(topSeller.getProductId());
                mProducts.set(pos, product);
            }
        }
        return product;
    }

    /**
     * The fields write their values into an empty JSON object, which Gson then maps to a
     * CartProduct.
     */
    private CartProduct createCartProduct(FieldManager fields) {
        JsonObject jsonProduct = new JsonObject();
        fields.updateFields(jsonProduct, true, false);
        return GsonProvider.getGson().fromJson(jsonProduct, CartProduct.class);
    }

    /**
     * The shared container is cleared first so that blocks of the previous product do not carry
     * over; the returned ProductBlock has no view listener.
     */
    private FieldManager createFields(BaseProduct product) {
        mBlockManager.clearViews();
        mBlockManager.addBlocks(product.getLayoutBlocks());

        return new ProductBlock(mViewContext, mBlockManager.getBlocks(), product.getProductId(), (LayoutFieldViewListener) null);
    }

}
