/*
 * Background service that fetches the server manifest and uses the hashes in it to refresh the
 * locally stored semesters, holidays, endpoints, servers, messages, product catalog and product
 * presets, then passes resource updating to ResourceService. Callers go through the static start,
 * which decides from cache age and config changes whether to launch the service. It passes the
 * receiver, force flag and language to the service as intent extras. handleIntent runs its steps
 * in a fixed order and ends with the base class recording the sync time. Each downloaded part
 * stores its new hash only after its data was saved, so a part that failed is downloaded again on
 * the next run.
 */
package de.rendavia.mticket.services.sync.manifest;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.CartItem;
import de.rendavia.mticket.model.catalog.Category;
import de.rendavia.mticket.model.catalog.CategoryProductRelation;
import de.rendavia.mticket.request.BaseHttpRequest;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.services.sync.SyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.AppPrefs;
import app.storage.CategoryDao;
import app.storage.CategoryProductRelationDao;
import app.storage.ErrorException;
import app.storage.FavoriteDao;
import app.storage.GelfLogMessage;
import app.storage.HolidayTable;
import app.storage.HtaccessStorage;
import app.storage.HtaccessTable;
import app.storage.HttpException;
import app.storage.LogLevel;
import app.storage.LogMessageTable;
import app.storage.LogUtils;
import app.storage.MessageException;
import app.storage.MessageHistoryTable;
import app.storage.MessageTable;
import app.storage.Messages;
import app.storage.ProductDao;
import app.storage.ProductPresetDao;
import app.storage.Semester;
import app.storage.SemesterDao;
import app.storage.ServerConfig;
import app.storage.ServerTable;
import app.storage.StaticManifestGroupRequest;
import app.storage.StaticManifestItemRequest;
import app.storage.StaticMessagesGroupRequest;
import app.storage.StaticProductItemsRequest;
import app.storage.StaticProductsGroupRequest;
import app.storage.StringResources;
import app.storage.SyncManager;
import app.storage.TicketDatabase;
import app.storage.TicketEndpoint;
import app.storage.ResponseMapRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ManifestSyncService extends SyncService<BaseHttpRequest<ServerConfig>>
{
    public static final String TAG = ManifestSyncService.class.getSimpleName();

    /**
     * Intent extra keys written by start and read back in handleIntent.
     */
    private static final String APP_LANGUAGE = "app_language";
    private static final String FORCE_COMPLETE_REFRESH = "force_complete_refresh";

    /**
     * Minimum age of the last manifest sync before start launches a new one on its own: 1000 * 60
     * * 20 = 1,200,000 ms, which is 20 minutes.
     */
    public static final long CACHE_TIME_MS = 1000 * 60 * 20;

    /**
     * Result codes sent to the receiver for the messages step: downloaded and stored, failed, or
     * skipped because the messages hash matched.
     */
    public static final int RESULT_MESSAGE_DOWNLOAD_SUCCESSFUL = 20;
    public static final int RESULT_MESSAGE_DOWNLOAD_FAILED = 21;
    public static final int RESULT_MESSAGE_DOWNLOAD_NO_CHANGES = 22;

    /**
     * Intent of the most recent launch, kept so that stop can address the running service;
     * onDestroy clears it.
     */
    private static Intent sIntent;

    private static final int ID_NONE = -1;

    /**
     * Returns true only when it actually launched the service. When ignoreCache is true a sync is
     * always wanted; otherwise config changes or cache age decide.
     */
    public static boolean start(final Context context,
                                final ResultReceiver receiverCallback,
                                final boolean ignoreCache,
                                final String appLanguage) {
        boolean shouldStartSync;
        if (ignoreCache) {
            shouldStartSync = true;
        } else {
            // The SyncManager checks short-circuit, so once one reports a change the later ones
            // are not called.
            if (SyncManager.updateTickeosInstance(context) || SyncManager.updateLanguage(context, appLanguage) || SyncManager.updateTickeosVersion(context)) {
                shouldStartSync = true;
            } else {
                long currentTime = SystemClock.uptimeMillis();
                long lastManifestSync = SyncManager.getLastManifestSync(context);
                // Uptime restarts at zero on boot, so a stored value larger than now means a
                // reboot happened. Example: with the last sync at 5,000,000 ms uptime, nothing
                // starts at 5,900,000, but at 6,300,000 (past 6,200,000) a sync starts.
                if (lastManifestSync > currentTime) {
                    // device reboot
                    shouldStartSync = true;
                } else if (currentTime > lastManifestSync + CACHE_TIME_MS) {
                    shouldStartSync = true;
                } else {
                    shouldStartSync = false;
                }
            }
        }

        // Even when a sync is due, an instance that is already running makes this return false and
        // is left alone.
        if (shouldStartSync && !isRunning(context)) {
            sIntent = new Intent(context, ManifestSyncService.class);

            // ignoreCache is passed on as FORCE_COMPLETE_REFRESH, which makes the product download
            // in handleIntent unconditional.
            sIntent.putExtra("result_receiver", receiverCallback);
            sIntent.putExtra(FORCE_COMPLETE_REFRESH, ignoreCache);
            sIntent.putExtra(APP_LANGUAGE, appLanguage);

            // On Android O and later the service is started as a foreground service unless
            // isServiceRunningInForeground reports true for the caller's class. onCreate then
            // calls startForeground, which the platform expects soon after startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isServiceRunningInForeground(context, context.getClass())) {
                context.startForegroundService(sIntent);
            } else {
                context.startService(sIntent);
            }
            return true;
        }

        return false;
    }

    public static boolean isRunning(final Context context) {
        return isRunning(context, ManifestSyncService.class.getName());
    }

    /**
     * Does nothing if no launch was recorded or if the service already ended and cleared sIntent.
     */
    public static void stop(final Context context) {
        if (sIntent != null) {
            context.stopService(sIntent);
        }
    }

    /**
     * LAST_MANIFEST_SYNC is the key under which the base class stores this service's sync time.
     */
    public ManifestSyncService() {
        super(TAG, MobileShopPrefKey.LAST_MANIFEST_SYNC);
    }

    @Override
    protected String getServiceName() {
        return TAG;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Shows the ongoing download notification under the fixed id 2222, matching the
        // startForegroundService branch used on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(2222, buildForegroundNotification());
        }
    }

    private Notification buildForegroundNotification() {
        NotificationCompat.Builder b = new NotificationCompat.Builder(this);

        b.setOngoing(true)
                .setContentTitle(getString(StringResources.notification_download_resources_title))
                .setContentText(getString(StringResources.notification_download_resources_message))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(getString(StringResources.notification_download_resources_title));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the decimal string of the integer
            // StringResources.notification_channel_id itself, not a string resource looked up from
            // it.
            b.setChannelId(buildNotificationChannel(
                    getString(StringResources.notification_channel_description),
                    getString(StringResources.notification_channel_name),
                    String.valueOf(StringResources.notification_channel_id)));
        }
        return b.build();
    }

    /**
     * Creates or refreshes a low-importance channel without lights or vibration. It returns the id
     * unchanged so the caller can attach it to the builder.
     */
    private String buildNotificationChannel(String channelDescription, String channelName, String channelId) {
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        mChannel.setDescription(channelDescription);
        mChannel.enableLights(false);
        mChannel.enableVibration(false);
        notifManager.createNotificationChannel(mChannel);

        return channelId;
    }

    @Override
    protected void handleIntent(final Intent intent) throws MessageException,
            HttpException, ErrorException, IOException {


        // The language given to start is passed to SyncManager before any request is built.
        String appLanguage = intent.getStringExtra(APP_LANGUAGE);

        SyncManager.syncAfterConfigChange(getApplicationContext(), appLanguage);

        Backend backend = BackendManager.getActiveBackend();

        // The item request is used only for an authenticated user who needs dynamic content;
        // everyone else gets the group request.
        if (MobileShopSession.isUserAuthenticated(getApplicationContext()) && MobileShopSession.isDynamicContentRequired(this)) {
            mSyncRequest = new StaticManifestItemRequest(getApplicationContext());
        } else {
            mSyncRequest = new StaticManifestGroupRequest(getApplicationContext());
        }

        // mSyncRequest is assigned before execute so that, if execute throws, the base class's
        // doInCaseofException can still read the response status.
        ServerConfig manifest = mSyncRequest.execute();

        // Cleared after a normal return, so errors in later steps are not reported with this
        // request's status.
        mSyncRequest = null;

        // Returning here skips super.handleIntent, so no new sync time is recorded and the next
        // start finds the cache expired sooner.
        if (manifest == null) {
            LogUtils.logErrorMessage(TAG, "Returned " + ServerConfig.class.getSimpleName() + " object is null");
            return;
        }

        storeManifest(manifest);

        // The empty default never matches a non-empty hash, so the first run downloads messages.
        // Either branch reports one of the message result codes to the receiver.
        String currentMessagesHash = AppPrefs.getString(this, MobileShopPrefKey.MESSAGES_HASH, "");

        if (!currentMessagesHash.equalsIgnoreCase(manifest.getMessagesHash())) {
            downloadAndStoreMessages(intent, manifest.getMessagesHash());
        } else {
            sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_NO_CHANGES, getServiceResultBundle());
        }

        // The same productDao serves the product download and the relation cleanup after a
        // database upgrade.
        ProductDao productDao = new ProductDao(getApplicationContext(), mDatabaseProvider);

        // A forced refresh downloads products even when the stored hash matches; otherwise only a
        // changed hash triggers the download.
        if (intent.getBooleanExtra(FORCE_COMPLETE_REFRESH, false)) {
            downloadProducts(productDao, manifest.getProductHash());
        } else {
            if (isProductUpdateRequired(manifest.getProductHash())) {
                downloadProducts(productDao, manifest.getProductHash());
            }
        }

        // Runs after the product step, so it works against whatever catalog is stored at that
        // point.
        FavoriteDao favoriteDao = new FavoriteDao(getApplicationContext(), mDatabaseProvider);
        favoriteDao.deleteUnavailable();

        if (TicketDatabase.wasUpgraded()) {
            productDao.deleteInvalidRelations();
        }

        // Preset errors are logged inside downloadProductPresets and do not stop the remaining
        // steps.
        if (isProductPresetdUpdateRequired(manifest.getProductPresetsHash())) {
            downloadProductPresets(manifest.getProductPresetsHash());
        }

        // The resource hash from the manifest and the id of the backend fetched at the start of
        // this run go to ResourceService.
        startResourceService(getApplicationContext(), backend, manifest);

        final String apiVersion = Backend.getApiVersion();
        final String tickeosVersion = MobileShopPrefs.getString(this, MobileShopPrefKey.TICKEOS_VERSION, null);
        // A null stored version never equals the API version, so the first run stores it. The
        // accompanying date comes from SyncManager.getServerTimeMillis.
        if (!apiVersion.equals(tickeosVersion)) {
            MobileShopPrefs.putString(this, MobileShopPrefKey.TICKEOS_VERSION, apiVersion);
            MobileShopPrefs.putLong(this, MobileShopPrefKey.TICKEOS_VERSION_DATE, SyncManager.getServerTimeMillis(this));
        }

        // Called last, so the sync time is recorded only when every earlier step returned
        // normally.
        super.handleIntent(intent);
    }

    /**
     * Semesters and holidays are always cleared first, so a manifest without semesters leaves that
     * table empty. Endpoints and the anonymous type are replaced only when the manifest carries
     * them, so their previous values otherwise remain.
     */
    private void storeManifest(final ServerConfig manifest) {
        SemesterDao semesterDao = new SemesterDao(this, mDatabaseProvider);
        semesterDao.clearAll();

        if (manifest.getSemesters() != null) {
            // The map key is the semester type; it is copied onto every semester in its list so
            // that it is saved with each row.
            for (Entry<Integer, List<Semester>> s : manifest.getSemesters().entrySet()) {
                for (Semester i : s.getValue()) {
                    i.setSemesterType(s.getKey());
                }
                semesterDao.saveAll(s.getValue());
            }
        }

        HolidayTable holidayDao = new HolidayTable(this, mDatabaseProvider);
        holidayDao.clearAll();
        holidayDao.saveAll(manifest.getHolidays());

        if (manifest.getHtaccessStorage() != null) {
            // The initial capacity is twice the number of entries, so 3 entries give 6, because
            // each entry adds its whole protocol-port list.
            List<TicketEndpoint> ticketEndpoints = new ArrayList<TicketEndpoint>(manifest.getHtaccessStorage().size() << 1);
            for (HtaccessStorage htaccessStorage : manifest.getHtaccessStorage()) {
                ticketEndpoints.addAll(htaccessStorage.getProtocolPorts());
            }
            HtaccessTable htaccessDao = new HtaccessTable(this, mDatabaseProvider);
            htaccessDao.clearAll();
            htaccessDao.saveAll(ticketEndpoints);
        }

        new ServerTable(this, mDatabaseProvider).replaceList(manifest.getConnectServers());

        BackendManager.getActiveBackend();

        if (manifest.getAnonymousType() != null) {
            AppPrefs.putString(getApplicationContext(), MobileShopPrefKey.ANONYMOUS_TYPE, manifest.getAnonymousType());
        }
    }

    private void startResourceService(final Context context,
                                      final Backend backend,
                                      final ServerConfig manifest) {
        Intent resourceServiceIntent = new Intent(this, ResourceService.class);
        resourceServiceIntent.setAction(ResourceService.ACTION_UPDATE);
        resourceServiceIntent.putExtra(ResourceService.EXTRA_HASH, manifest.getResources());
        resourceServiceIntent.putExtra(ResourceService.EXTRA_BACKEND, backend.getId());

        // Uses the same rule as start: a foreground start on O and later unless the caller's class
        // is reported as running in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isServiceRunningInForeground(context, context.getClass())) {
            context.startForegroundService(resourceServiceIntent);
        } else {
            context.startService(resourceServiceIntent);
        }
    }

    /**
     * Uses the per-user item request only when the user is authenticated, logged in and needs
     * dynamic content, then passes the result to storeProducts. Request exceptions leave
     * handleIntent uncaught, so the product hash stays unchanged.
     */
    private void downloadProducts(final ProductDao productDao,
                                  final String productsHash) throws MessageException, HttpException, ErrorException, IOException {
        BaseHttpRequest<List<BaseProduct>> productsRequest;

        if (MobileShopSession.isUserAuthenticated(this) && MobileShopSession.isLoggedIn(this) && MobileShopSession.isDynamicContentRequired(this)) {
            productsRequest = new StaticProductItemsRequest(getApplicationContext());
        } else {
            productsRequest = new StaticProductsGroupRequest(getApplicationContext());
        }

        long requestStart = SystemClock.elapsedRealtime();
        List<BaseProduct> products = productsRequest.execute();
        int statusCode = productsRequest.getResponse().getStatus().getStatusCode();
        long requestEnd = SystemClock.elapsedRealtime();

        storeProducts(productDao, products, productsHash);

        long storeEnd = SystemClock.elapsedRealtime();
    }

    /**
     * A null list returns before anything is cleared or the hash is written. Category checking
     * only logs problems. After the first problem, categoryCheckFailed stops all further checks,
     * so at most one warning is saved per call, and the data is stored either way.
     */
    private void storeProducts(final ProductDao productDao,
                               final List<BaseProduct> products,
                               final String productsHash) {
        if (products == null) {
            return;
        }
        // category path check
        SparseArray<Category> allCategories = new SparseArray<Category>();
        List<CategoryProductRelation> categoryProductRelations = new ArrayList<CategoryProductRelation>();
        int categoryLevel = -1;
        BaseProduct baseCategoryProduct = null;
        boolean categoryCheckFailed = false;
        // Only visible products add categories and relations, but every product in the list is
        // saved below.
        for (BaseProduct product : products) {
            if (product.isVisible()) {
                int productId = product.getProductId();
                Category parentCategory = null;
                List<Category> categories = product.getCategoriesPath();
                // relationLevel is the path length minus one: a path of two categories gives 1, a
                // path of one gives 0, and an empty path gives -1.
                int relationLevel = categories.size() - 1;
                if (!categoryCheckFailed) {
                    // A path of three or more categories is reported.
                    if (relationLevel > 1) {
                        saveLogMessage(LogLevel.LEVEL_WARNING, "Category path too deep",
                                new StringBuilder().append("product id=")
                                        .append(product.getProductId())
                                        .append(" \"")
                                        .append(product.getTicketName())
                                        .append("\" (depth=")
                                        .append(categories.size())
                                        .append(")").toString());
                        categoryCheckFailed = true;
                    } else if (categoryLevel == -1) {
                        categoryLevel = relationLevel;
                        baseCategoryProduct = product;
                    } else if (relationLevel < 0 || relationLevel == categoryLevel) {
                        // OK
                    } else {
                        // Reached when a non-empty path's depth differs from the reference
                        // product's, for example depth 2 after depth 1. Empty paths are accepted
                        // next to any depth.
                        saveLogMessage(LogLevel.LEVEL_WARNING, "Inconsistent category path depth",
                                new StringBuilder().append("product id=")
                                        .append(baseCategoryProduct.getProductId())
                                        .append(" \"")
                                        .append(baseCategoryProduct.getTicketName())
                                        .append("\" (depth=")
                                        .append(baseCategoryProduct.getCategoriesPath()
                                                .size())
                                        .append(") and product id=")
                                        .append(product.getProductId())
                                        .append(" \"")
                                        .append(product.getTicketName())
                                        .append("\" (depth=")
                                        .append(categories.size())
                                        .append(")").toString());
                        categoryCheckFailed = true;
                    }
                }
                int currentDepth = 0;
                for (Category currentCategory : categories) {
                    // Levels count down along the path while depth counts up: for a path A, B, A
                    // gets level 1 and depth 0, and B gets level 0 and depth 1.
                    currentCategory.setMtCategoryLevel(relationLevel);
                    currentCategory.setMtDepth(currentDepth);
                    if (!categoryCheckFailed) {
                        Category otherCategory = allCategories.get(currentCategory.getCategoryId());
                        // A category id must keep the same level on every product. For example, B
                        // at level 0 on one product and at level 1 on another is reported.
                        if (otherCategory != null && otherCategory.getMtCategoryLevel() != currentCategory.getMtCategoryLevel()) {
                            saveLogMessage(LogLevel.LEVEL_WARNING, "Inconsistent category level",
                                    new StringBuilder().append("category id=")
                                            .append(currentCategory.getCategoryId())
                                            .append(" \"")
                                            .append(currentCategory.getCategoryName())
                                            .append("\" (level=")
                                            .append(currentCategory.getMtCategoryLevel())
                                            .append(") on product id=")
                                            .append(product.getProductId())
                                            .append(" \"")
                                            .append(product.getTicketName())
                                            .append("\" was previously at level ")
                                            .append(otherCategory.getMtCategoryLevel())
                                            .toString());
                            categoryCheckFailed = true;
                        }
                    }
                    // A later occurrence of the same id replaces the earlier object, so the saved
                    // category carries the values set by the last product that reached it.
                    allCategories.put(currentCategory.getCategoryId(), currentCategory);
                    if (parentCategory != null) {
                        // Records on the parent the id of the next category in this path.
                        parentCategory.setMtIndex(currentCategory.getCategoryId());
                    }
                    // Each category on the path gets one relation, with the same countdown level
                    // as the category.
                    CategoryProductRelation categoryProductRelation = new CategoryProductRelation(productId, currentCategory.getCategoryId());
                    categoryProductRelation.setRelationLevel(relationLevel);
                    categoryProductRelations.add(categoryProductRelation);
                    relationLevel--;
                    currentDepth++;
                    parentCategory = currentCategory;
                }
            }
        }
        // SparseArray keeps its keys sorted, so categories are saved in ascending id order.
        List<Category> allCategoriesList = new ArrayList<Category>(allCategories.size());
        {
            int i = 0;
            int len = allCategories.size();
            while (i < len) {
                allCategoriesList.add(allCategories.valueAt(i));
                i++;
            }
        }

        final SQLiteDatabase db = mDatabaseProvider.getWritableDatabase();

        CategoryDao categoryDao = new CategoryDao(getApplicationContext(), mDatabaseProvider);
        CategoryProductRelationDao categoryProductRelationDao = new CategoryProductRelationDao(getApplicationContext(), mDatabaseProvider);

        // store all products in a transaction
        db.beginTransaction();
        // If any clear or save throws, endTransaction runs without setTransactionSuccessful and
        // rolls back the writes made through db. The exception then leaves before the hash below
        // is written, so the next run downloads again.
        try {
            productDao.clearAll();
            categoryDao.clearAll();
            categoryProductRelationDao.clearAll();
            productDao.saveAll(products);
            categoryDao.saveAll(allCategoriesList);
            categoryProductRelationDao.saveAll(categoryProductRelations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // update prefs with new product hash
        AppPrefs.putString(getApplicationContext(), MobileShopPrefKey.PRODUCT_HASH, productsHash);
    }

    /**
     * Writes a GELF log record with a level, a short message and a full message into
     * LogMessageTable.
     */
    private void saveLogMessage(final LogLevel gelfLevel,
                                final String shortMessage,
                                final String message) {
        GelfLogMessage gelfLogMessage = new GelfLogMessage(gelfLevel, shortMessage, getApplicationContext());
        gelfLogMessage.setMessage(message);
        new LogMessageTable(this, TicketDatabase.getInstance(this)).insert(gelfLogMessage);
    }

    /**
     * The empty default differs from any non-empty hash, so the first run always downloads. Unlike
     * the messages check, this comparison is case-sensitive.
     */
    private boolean isProductUpdateRequired(final String downloadedProductHash) {
        String currentProductHash = AppPrefs.getString(getApplicationContext(), MobileShopPrefKey.PRODUCT_HASH, "");
        return !currentProductHash.equals(downloadedProductHash);
    }

    /**
     * Same rule as isProductUpdateRequired, applied to the product presets hash.
     */
    private boolean isProductPresetdUpdateRequired(final String downloadedProductPresetdHash) {
        String currentProductPresetsHash = AppPrefs.getString(getApplicationContext(), MobileShopPrefKey.PRODUCT_PRESETS_HASH, "");
        return !currentProductPresetsHash.equals(downloadedProductPresetdHash);
    }

    /**
     * Each map key becomes the identifier of a CartItem that wraps its product. Checked exceptions
     * are only logged, which leaves the old presets and hash in place so the next run retries.
     */
    private void downloadProductPresets(final String productPresetsHash) {
        ResponseMapRequest request = new ResponseMapRequest(getApplicationContext());
        try {
            Map<String, CartProduct> map = (Map<String, CartProduct>) request.execute();

            List<CartItem> productPresets = new ArrayList<CartItem>();

            for (Entry<String, CartProduct> entry : map.entrySet()) {
                CartItem cartItem = new CartItem();
                cartItem.setIdentifier(entry.getKey());
                cartItem.setCartProduct(entry.getValue());
                productPresets.add(cartItem);
            }

            ProductPresetDao productPresetDao = new ProductPresetDao(getApplicationContext(), TicketDatabase.getInstance(getApplication()));
            productPresetDao.clearAll();
            productPresetDao.saveAll(productPresets);

            // update preferences
            AppPrefs.putString(getApplicationContext(), MobileShopPrefKey.PRODUCT_PRESETS_HASH, productPresetsHash);
        } catch (HttpException e) {
            LogUtils.logThrowable(TAG, e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.logThrowable(TAG, e);
        } catch (ErrorException e) {
            LogUtils.logThrowable(TAG, e);
        } catch (IOException e) {
            LogUtils.logThrowable(TAG, e);
        } catch (MessageException e) {
            LogUtils.logThrowable(TAG, e);
        }
    }

    /**
     * Reports the outcome to the intent's receiver: SUCCESSFUL once the new messages and hash are
     * stored, FAILED for a null body or any caught request error.
     */
    private void downloadAndStoreMessages(final Intent intent,
                                          final String messagesHash) {
        BaseHttpRequest<Messages> messagesRequest = new StaticMessagesGroupRequest(this);
        try {
            MessageTable messageTable = new MessageTable(this, TicketDatabase.getInstance(this));
            Messages messages = messagesRequest.execute();
            if (messages == null) {
                LogUtils.logErrorMessage(TAG, "Returned " + Messages.class.getSimpleName() + " object is null");
                sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_FAILED, getServiceResultBundle());
                return;
            }
            // The table is cleared only after the request returned messages. On failure the old
            // messages and hash are kept, so the next run downloads again.
            messageTable.clearAll();
            messageTable.saveAll(messages.getItems());
            // Runs after the new messages are saved, so it works against the current message set.
            new MessageHistoryTable(this, TicketDatabase.getInstance(this)).deleteOrphans();

            AppPrefs.putString(this, MobileShopPrefKey.MESSAGES_HASH, messagesHash);

            sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_SUCCESSFUL, getServiceResultBundle());
        } catch (HttpException e) {
            LogUtils.logThrowable(TAG, e);
            sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_FAILED, getServiceResultBundle());
        } catch (ErrorException e) {
            LogUtils.logThrowable(TAG, e);
            sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_FAILED, getServiceResultBundle());
        } catch (IOException e) {
            LogUtils.logThrowable(TAG, e);
            sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_FAILED, getServiceResultBundle());
        } catch (MessageException e) {
            LogUtils.logThrowable(TAG, e);
            sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_FAILED, getServiceResultBundle());
        }
    }

    @Override
    public void onDestroy() {
        // Clearing sIntent makes a later stop do nothing until start launches the service again.
        sIntent = null;
        super.onDestroy();
    }

    @Override
    protected void sendSuccessResult(final Intent intent) {
        sendResult(getReceiver(intent), 1, getServiceResultBundle());
    }
}
