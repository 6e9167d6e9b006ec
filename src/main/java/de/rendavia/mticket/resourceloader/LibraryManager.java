package de.rendavia.mticket.resourceloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieSyncManager;

import de.rendavia.mticket.DialogResultListener;
import de.rendavia.mticket.FragmentNavigator;
import de.rendavia.mticket.ProductSyncListener;
import de.rendavia.mticket.PurchaseListener;
import de.rendavia.mticket.RefreshScheduler;
import de.rendavia.mticket.ScreenTarget;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.ResourceChangeListener;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment2;
import de.rendavia.mticket.invocationlog.InvocationStore;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.services.widget.BaseAppWidgetProvider;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;

import app.storage.BackendConfigRegistry;
import app.storage.CustomerDataFragment;
import app.storage.DashboardFragment;
import app.storage.DrawableCache;
import app.storage.LogUtils;
import app.storage.PasswordChangeFragment;
import app.storage.ProductFragment;
import app.storage.ProductListFragment;
import app.storage.ReceiptFragment;
import app.storage.ResourceDao;
import app.storage.ResourceUtils;
import app.storage.SimpleLoginFragment;
import app.storage.TicketDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Static entry point of the library. It holds the listener sets the sync receivers notify, the
 * resource requests waiting on the resource service, and extras shared between screens. All state
 * is static, so it lives as long as the process.
 */
public class LibraryManager {
    private static final String TAG = LibraryManager.class.getSimpleName();

    /**
     * Intent extra holding the actions
     */
    private static final String EXTRA_DATA = "de.rendavia.mticket.TickeosLibrary.DATA";
    /**
     * Request code used when a {@link de.rendavia.mticket.TickeosActivity} is started for a result
     */
    private static final int REQUEST_CODE = 8425;
    /**
     * Key to set the initial startup tab.
     */
    private static final String KEY_TAB_ENTER_ACTION = "de.rendavia.mticket.TickeosLibrary.TAB_ENTER_ACTION";
    /**
     * Key to open intial screen within a tab.
     * <p/>
     * Use one of the constants defined in {@link de.rendavia.mticket.ScreenTarget}.
     */
    private static final String KEY_ACTION = "de.rendavia.mticket.TickeosLibrary.ACTION";

    private static boolean initialized;
    /**
     * Only mergeSharedExtras adds entries, and it never overwrites a key, so the first value
     * stored for a key wins.
     */
    private static final Bundle sharedExtras = new Bundle();
    private static InvocationStore dbHelper;

    /**
     * The single bridge registered with MobileShopSession in init. It forwards login and logout to
     * every entry in sessionListeners.
     */
    private static OnSessionChangedListener sessionListener = new SessionEventDispatcher();

    /**
     * Copy-on-write sets let a listener add or remove itself while a notification loop runs,
     * because the loop iterates over the snapshot it started with. Being sets, they hold each
     * listener at most once.
     */
    static CopyOnWriteArraySet<RefreshScheduler> sessionListeners = new CopyOnWriteArraySet<RefreshScheduler>();
    static CopyOnWriteArraySet<ResourceChangeListener> changeListeners = new CopyOnWriteArraySet<ResourceChangeListener>();
    static CopyOnWriteArraySet<ProductSyncListener> productSyncListeners = new CopyOnWriteArraySet<ProductSyncListener>();
    static CopyOnWriteArraySet<DialogResultListener> shopListeners = new CopyOnWriteArraySet<DialogResultListener>();
    private static CopyOnWriteArraySet<PurchaseListener> purchaseListeners = new CopyOnWriteArraySet<PurchaseListener>();
    static CopyOnWriteArraySet<TicketMetaListener> ticketSyncListeners = new CopyOnWriteArraySet<TicketMetaListener>();
    static CopyOnWriteArraySet<TicketDownloadListener> ticketDownloadListeners = new CopyOnWriteArraySet<TicketDownloadListener>();
    /**
     * Requests queued by loadResource while the resource service is working. removePendingRequests
     * drops them by sender.
     */
    static ArrayList<ResourceRequest> pendingRequests = new ArrayList<ResourceRequest>();
    /**
     * Set to true when startManifestSync cannot start the service, and by ManifestSyncReceiver on
     * result codes 20 and 22.
     */
    static boolean syncFailed = false;

    public static boolean enabled;

    /**
     * Initializes the library. Only the first call has an effect.
     *
     * @param context
     */
    public static void init(Context context) {
        // All setup sits behind this flag, so every start method can call init first without
        // registering listeners or receivers twice.
        if (!initialized) {
            // Only the application context is passed to the long-lived objects created below, so
            // an Activity handed in is not retained.
            Context appContext = context.getApplicationContext();
            // force initialization of AsyncTask class
            try {
                // Loading the class runs AsyncTask's static initializer on the calling thread.
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e1) {
                // ignore
            }

            // CookieSyncManager needs createInstance before any getInstance call.
            CookieSyncManager.createInstance(appContext);

            // make sure we have a config registry
            BackendConfigRegistry.ensureInstance();

            // watch session changes
            MobileShopSession.addSessionListener(sessionListener);

            // init Backend Manager
            BackendManager.initialize(appContext);

            // init drawable cache
            DrawableCache.init(appContext);

            // No reference to this receiver is kept, so it stays registered for the whole process.
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(appContext);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ResourceService.ACTION_FINISHED);
            filter.addAction(ResourceService.ACTION_FILE_LOADED);
            lbm.registerReceiver(new ResourceReceiver(), filter);

            // init dbhelper
            dbHelper = new InvocationStore(appContext, TicketDatabase.getInstance(appContext));

            // The flag is set before the widget init and the logout handler below, so a call back
            // into init from either returns at once.
            initialized = true;

            BaseAppWidgetProvider.init(appContext);

            // On every logout this handler resets the purchase confirmation state.
            LibraryManager.addSessionListener(new SessionLogoutHandler(appContext));
        }
    }

    // region session handling

    /**
     * Convenience method for starting the tickeos library.
     *
     * @param context the {@link Activity}/ {@link Context} to hold the library
     * @param args    arguments for tickeos library
     * @return {@link LibraryManager#REQUEST_CODE} if a new activity was started, 0 otherwise
     */
    public static int startTickeos(Activity context, Bundle args) {
        int returnCode = 0;
        // This writes into the caller's bundle, so args carries "origin" afterwards.
        args.putString("origin", "timetable");
        // Already inside the library activity, the target is routed in place without forcing the
        // tab entry screen, and 0 is returned.
        if (context instanceof TickeosActivity) {
            handleAction(((TickeosActivity) context), args, false);
        } else {
            Intent intent = new Intent(context, TickeosActivity.class);
            intent.putExtra(EXTRA_DATA, args);
            context.startActivityForResult(intent, REQUEST_CODE);
            // The caller's onActivityResult receives this request code (8425) when the activity
            // finishes.
            returnCode = LibraryManager.REQUEST_CODE;
        }
        return returnCode;
    }

    /**
     * Shows the screen named under KEY_ACTION. With forcePrefs, the tab entry screen from
     * KEY_TAB_ENTER_ACTION is shown first; a missing value or ENTER_TAB means the ticket list. A
     * target equal to the action is shown once. Without KEY_ACTION and forcePrefs, nothing is
     * shown.
     */
    public static void handleAction(TickeosActivity context, Bundle data, boolean forcePrefs) {
        ScreenTarget action = (ScreenTarget) data.getSerializable(KEY_ACTION);
        BackendManager.getActiveBackend();
        if (forcePrefs) {
            ScreenTarget tabEnterAction = (ScreenTarget) data.getSerializable(KEY_TAB_ENTER_ACTION);
            if (tabEnterAction == null || tabEnterAction == ScreenTarget.ENTER_TAB) {
                tabEnterAction = ScreenTarget.SHOW_TICKET_LIST_SCREEN;
            }
            if (tabEnterAction != action) {
                forwardToFragment(context, data, tabEnterAction);
            }
        }
        if (action != null) {
            forwardToFragment(context, data, action);
        }
    }

    /**
     * action must not be null, because switching on a null enum throws NullPointerException. Every
     * call pops the navigator to its root before showing the target.
     */
    private static void forwardToFragment(TickeosActivity context, Bundle data, ScreenTarget action) {
        FragmentNavigator navigator = context.getFragmentNavigator();
        navigator.popToRoot();
        switch (action) {
            case SHOW_LOGIN_SCREEN:
                SimpleLoginFragment retFrag = new SimpleLoginFragment(context.getContextFragment());
                navigator.show(retFrag, data, SimpleLoginFragment.TAG);
                break;
            case SHOW_TICKET_LIST_SCREEN:
                TicketListFragment2 ticketFragment = new TicketListFragment2();
                navigator.show(ticketFragment, data, TicketListFragment2.SIMPLE_NAME);
                break;
            case SHOW_PRODUCT_SCREEN:
                BackendManager.getActiveBackend();
                ProductFragment prodFrag = new ProductFragment(context.getContextFragment());
                navigator.show(prodFrag, data, ProductFragment.TAG);
                break;
            case SHOW_INFO_SCREEN:
                InfoOptionFragment infFrag = new InfoOptionFragment();
                navigator.show(infFrag, data, InfoOptionFragment.TAG);
                break;
            case SHOW_PERSONAL_DATA_SCREEN:
                CustomerDataFragment custDataFrag = new CustomerDataFragment();
                navigator.show(custDataFrag, data, CustomerDataFragment.TAG);
                break;
            case SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN:
                PasswordChangeFragment passFrag = new PasswordChangeFragment();
                navigator.show(passFrag, data, PasswordChangeFragment.TAG);
                break;
            case SHOW_PRODCUT_LIST_SCREEN:
                BackendManager.getActiveBackend();
                BackendManager.getActiveBackend();
                ProductListFragment prodListFrag = new ProductListFragment(context.getContextFragment());
                navigator.show(prodListFrag, data, ProductListFragment.TAG);
                break;
            case SHOW_REQUEST_RECEIPT:
                ReceiptFragment receiptFragment = new ReceiptFragment();
                navigator.show(receiptFragment, data, ReceiptFragment.class.getSimpleName());
                break;
            case SHOW_DASHBOARD:
                DashboardFragment dashboardFragment = new DashboardFragment(context.getContextFragment());
                navigator.show(dashboardFragment, data, DashboardFragment.TAG);
                break;
            // A target without its own case is logged as an error and opens the ticket list.
            default:
                LogUtils.logErrorMessage(TickeosLibrary.TAG, "forwardToFragment: unknown action: " + action);
                TicketListFragment2 fallbackTicketFragment = new TicketListFragment2();
                navigator.show(fallbackTicketFragment, data, TicketListFragment2.SIMPLE_NAME);
                break;
        }
    }

    /**
     * Null until init has run.
     */
    public static InvocationStore getDbHelper() {
        return dbHelper;
    }

    // endregion
    public static boolean isSyncFailed() {
        return syncFailed;
    }

    /**
     * Starts a manifest synchronization with the Backend
     *
     * @param context  the context
     * @param silent   sets if process should be silently without generating an error message
     * @param force    sets if the synchronisazion should be forced (ignoring old or recent synchronisation status)
     * @return whether the synchronisation could be started or not
     */
    public static boolean startManifestSync(Context context, boolean silent, boolean force) {
        // init runs first so the listener sets and the backend manager exist even if the host
        // never called init.
        init(context);
        // The Handler binds to the calling thread's looper, and the receiver's callbacks run
        // there. On a thread without a looper, new Handler() throws.
        Handler h = new Handler();
        boolean started = ManifestSyncService.start(context, new ManifestSyncReceiver(h, context, silent), force,
                ResourceUtils.getLocaleText(context.getResources()).toString());
        // execution of the service failed somehow
        if(!started) {
            // If the service cannot start, shop listeners get onDecline right away, on the calling
            // thread.
            syncFailed = true;
            // notify all registered shop listener that an error occured
            for (DialogResultListener shopListener : shopListeners) {
                shopListener.onDecline();
            }
        }
        return started;
    }

    /**
     * Starts a ticket synchronzation.
     * <p>
     * To wait for this synchronization, register your class as listener by using
     * {@link LibraryManager#addTicketSyncListener(TicketMetaListener)}.
     * </p>
     *
     * @param context                  the context
     * @param silent                   if true then this method will produce no error output to the
     *                                 user
     * @param cancelDownloadsOnStop    if true, the ticket download is started when the meta download stops
     * @param markTicketSyncAsOutdated force sync regardless of outdate or not, <code>false</code> else.
     * @return whether the synchronization could be started or not
     * @see TicketMetaListener
     * @see #addTicketSyncListener(TicketMetaListener)
     */
    public static boolean startTicketSync(Context context, boolean silent, boolean cancelDownloadsOnStop, boolean markTicketSyncAsOutdated) {
        init(context);
        // Same threading rule as startManifestSync: result callbacks arrive on the calling
        // thread's looper.
        Handler h = new Handler();
        return TicketSyncService.start(context,
                new TicketSyncReceiver(h, context, silent, cancelDownloadsOnStop), markTicketSyncAsOutdated);
    }

    /**
     * Starts a synchronization to download ticket resources for all ticket ids.
     *
     * @param context
     * @return whether the synchronization could be started or not
     */
    public static boolean startTicketDownload(Context context) {
        init(context);
        Handler h = new Handler();
        return TicketDownloadService.start(context,
                new TicketDownloadReceiver(h));
    }

    /**
     * Starts a synchronization to download ticket resources for provided ticket ids.
     *
     * @param context
     * @param ticketIds
     * @return whether the synchronization could be started or not
     */
    public static boolean startTicketDownload(Context context, ArrayList<String> ticketIds) {
        // Limits the download to ticketIds; the overload without ids downloads resources for all
        // tickets.
        init(context);
        Handler h = new Handler();
        return TicketDownloadService.start(context,
                new TicketDownloadReceiver(h), ticketIds);
    }

    // region listener management

    /**
     * Adds a new {@link TicketMetaListener}. This listener will be notified for every ticket sync
     * event as long as it was not removed.
     *
     * @param listener
     * @return true if the listener was added, false if the listener was {@code null} or already registered.
     * @see TicketMetaListener
     * @see #removeTicketSyncListener(TicketMetaListener)
     */
    public static boolean addTicketSyncListener(TicketMetaListener listener) {
        return (listener != null) && ticketSyncListeners.add(listener);
    }

    public static boolean removeTicketSyncListener(TicketMetaListener listener) {
        return ticketSyncListeners.remove(listener);
    }

    /**
     * @param listener
     * @return true if the listener was added, false if the listener was null or already registered.
     */
    public static boolean addTicketDownloadListener(TicketDownloadListener listener) {
        return (listener != null) && ticketDownloadListeners.add(listener);
    }

    public static boolean removeTicketDownloadListener(TicketDownloadListener listener) {
        return ticketDownloadListeners.remove(listener);
    }

    /**
     * RefreshScheduler is the session listener type; SessionEventDispatcher calls each one on
     * login and logout.
     */
    public static boolean addSessionListener(RefreshScheduler sessionListener) {
        return (sessionListener != null) && sessionListeners.add(sessionListener);
    }

    public static boolean removeSessionListener(RefreshScheduler sessionListener) {
        return sessionListeners.remove(sessionListener);
    }

    public static boolean addProductSyncListener(ProductSyncListener productListener) {
        return (productListener != null) && productSyncListeners.add(productListener);
    }

    public static boolean removeProductSyncListener(ProductSyncListener productSyncListener) {
        return productSyncListeners.remove(productSyncListener);
    }

    public static boolean addShopListener(DialogResultListener mDrListener) {
        return (mDrListener != null) && shopListeners.add(mDrListener);
    }

    public static boolean removeShopListener(DialogResultListener mDrListener) {
        return shopListeners.remove(mDrListener);
    }

    public static boolean addPurchaseListener(PurchaseListener purchaseListener) {
        return (purchaseListener != null) && purchaseListeners.add(purchaseListener);
    }

    public static boolean removePurchaseListener(PurchaseListener purchaseListener) {
        return purchaseListeners.remove(purchaseListener);
    }

    public static boolean addChangeListener(ResourceChangeListener changeListener) {
        return (changeListener != null) && changeListeners.add(changeListener);
    }

    public static boolean removeChangeListener(ResourceChangeListener changeListener) {
        return changeListeners.remove(changeListener);
    }

    /**
     * Listeners are called synchronously on the caller's thread.
     */
    public static void notifyPurchaseFinished() {
        for (PurchaseListener listener : purchaseListeners) {
            listener.onPurchaseFinished();
        }
    }

    public static void notifyPurchaseInterrupted() {
        for (PurchaseListener listener : purchaseListeners) {
            listener.onPurchaseInterrupted();
        }
    }

    // endregion

    public static void loadResource(Context ctx, Object sender, String key, StreamConsumer listener) {
        // sender and key are required because a queued request is later matched by key and removed
        // by sender. listener must not be null either: it is either called here or stored for
        // later.
        if (sender == null) {
            throw new NullPointerException("sender == null");
        }
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        // While the service is working, the request is queued and answered later through
        // onFileLoaded. Otherwise the stream is opened now and handed over on this thread.
        if (ResourceService.isWorking()) {
            pendingRequests.add(new PendingResourceRequest(key, sender, listener));
        } else {
            listener.consume(openResource(ctx, key));
        }
    }

    public static InputStream openResource(Context ctx, String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        // The active backend's id scopes the lookup, so the same key can resolve to a different
        // resource after a backend switch.
        return new ResourceDao(ctx, TicketDatabase.getInstance(ctx), BackendManager.getActiveBackend().getId()).openResource(key);
    }

    public static void removePendingRequests(Object sender) {
        if (sender == null) {
            throw new NullPointerException("sender == null");
        }

        // Iterating backwards means removing index i does not shift entries still to be checked.
        // Every request whose sender equals the given one is removed.
        for (int i = pendingRequests.size() - 1; i >= 0; i--) {
            if (sender.equals(pendingRequests.get(i).getSender())) {
                pendingRequests.remove(i);
            }
        }
    }

    public static Intent getJourneyPlannerIntent() {
        // The key is a fixed prefix plus the active backend id; backend id 7 gives
        // "...JOURNEYPLANNER.7". Returns null when nothing is stored under that key.
        return getIntentByKey("de.rendavia.mticket.TickeosLibrary.JOURNEYPLANNER." + BackendManager.getActiveBackend().getId());
    }

    public static Intent getProductListIntent() {
        return getIntentByKey("de.rendavia.mticket.TickeosLibrary.PRODUCTLIST." + BackendManager.getActiveBackend().getId());
    }

    public static Intent getIntentByKey(String key) {
        return sharedExtras.getParcelable(key);
    }

    /**
     * Returns the live bundle, so writes to it are visible to getIntentByKey.
     */
    public static Bundle getSharedExtras() {
        return sharedExtras;
    }

    /**
     * Keys already present keep their values; only new keys are copied.
     */
    public static void mergeSharedExtras(Bundle source) {
        for (String key : source.keySet()) {
            if (!sharedExtras.containsKey(key)) {
                sharedExtras.putParcelable(key, source.getParcelable(key));
            }
        }
    }
}
