/*
 * Hosts the mTicket screens and routes launch data, deep links and browser returns into them. On
 * create it either restores the fragment navigator, the browser-callback state and the
 * LibraryManager shared extras from the saved bundle, or it adds a fresh headless cart context
 * fragment and passes the launch intent's data bundle to LibraryManager. Session, content and
 * connectivity listeners are held statically and registered once per process; the beacon listener
 * is per instance and is removed in onDestroy. Fragment transactions are deferred from onPause or
 * onSaveInstanceState until onResumeFragments, which replays them and drops the cart after a
 * backend switch or when it has expired. A VIEW intent is matched against redirects that were
 * registered through buildBrowserUri, and the result goes straight to the waiting fragment.
 */
package de.rendavia.mticket;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextFragment;
import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.options.ServiceOptionFragment;
import de.rendavia.mticket.receiver.ConnectivityChangeReceiver;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.DynamicContentListener;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;
import de.rendavia.mticket.ticket.TickeosTicketActivity;
import de.rendavia.mticket.view.NavigationController;

import app.storage.AppPrefs;
import app.storage.BeaconScanListener;
import app.storage.BleBeaconScanner;
import app.storage.CartSummaryFragment;
import app.storage.ConfirmPurchaseFragment;
import app.storage.DefaultValues;
import app.storage.GsonProvider;
import app.storage.IBeacon;
import app.storage.LogUtils;
import app.storage.InAppMessage;
import app.storage.ProductListFragment;
import app.storage.ProductListFragment.ProductTabsFragment;
import app.storage.SessionCookieManager;
import app.storage.SimpleLoginFragment;
import app.storage.StringResources;
import app.storage.SyncManager;
import app.storage.TicketDatabase;
import app.storage.TicketMeta;
import app.storage.TicketMetaTable;
import app.storage.UrlWebFragment;
import app.storage.UriHelper;
import app.storage.ViewIds2;
import app.storage.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main activity of the mTicket library.
 * 
 * Application-dependent {@link Fragment}s run inside this activity's view.
 * The activity itself only handles fundamental parts (e.g. ActionBar, Menu, Drawer).
 * 
 * Fragments running in this activity can use the {@link FragmentNavigator}
 * and {@link NavigationController} attached to this activity to access
 * the content of the activity.
 */
public class TickeosActivity extends TickeosFragmentActivity implements DialogActionListener, DialogResultListener, BeaconScanListener {

    /**
     * Key under which onNewIntent puts the pending request's Parcelable data into the result
     * Intent it hands to a fragment's onActivityResult.
     */
    public static final String EXTRA_DATA = TickeosActivity.class.getName() + ".DATA";

    /**
     * These keys are built from the class name, e.g.
     * "de.rendavia.mticket.TickeosActivity.CONTEXT", so they stay distinct from other extras.
     */
    private static String NO_BACK_LISTENER_EXTRA = TickeosActivity.class.getName() + ".NO_BACK_LISTENER";
    /**
     * Tag of the headless cart context fragment; after a restore, onCreate finds the existing
     * fragment by this tag instead of adding a second one.
     */
    private static final String CONTEXT_EXTRA = TickeosActivity.class.getName() + ".CONTEXT";
    /**
     * Key of the LibraryManager shared-extras bundle; it is written in onSaveInstanceState and
     * merged back in onCreate only when the fragment state restored successfully.
     */
    private static final String LIB_INTENTS_EXTRA = TickeosActivity.class.getName() + ".LIB_INTENTS";
    public static final String TAG = TickeosActivity.class.getSimpleName();
    /**
     * Static, so one listener set through setGlobalBackListener applies to every instance;
     * onBackPressed asks it only as the last step before finishing.
     */
    private static Enabled globalBackListener;
    /**
     * These two and the connectivity receiver are static so the null checks in onCreate add each
     * of them only once, even when the activity is recreated.
     */
    private static OnSessionChangedListener sessionListener;
    private static DynamicContentListener authListener;
    private static ConnectivityChangeReceiver connectivityReceiver;
    private static List<String> libClassNames = new ArrayList<String>(3);

    static {
        libClassNames.add(CartSummaryFragment.class.getSimpleName());
        libClassNames.add(ConfirmPurchaseFragment.class.getSimpleName());
        libClassNames.add(SimpleLoginFragment.class.getSimpleName());
    }

    /**
     * Headless fragment holding the cart; it is handed to the login and product-tab screens and
     * cleared in onResumeFragments after a backend switch or expiry.
     */
    private CartContextFragment contextFragment;
    private CartTabFragment tabFragment;
    /**
     * False when the launch intent sets NO_BACK_LISTENER_EXTRA; onBackPressed then ignores
     * globalBackListener and finishes normally.
     */
    private boolean backListenerEnabled;
    /**
     * Per-screen listener; while it reports enabled, onBackPressed swallows the press completely.
     */
    private Enabled backListener;
    private BleBeaconScanner sessionHandler;
    /**
     * Null until createBrowserUris runs or a saved bundle holds navigator state, so every use
     * other than openWithCallback checks it first.
     */
    private BrowserResultManager navigator;
    /**
     * True from onResumeFragments until onPause; onClosestBeaconChanged uses it to choose between
     * an in-app dialog and a system notification.
     */
    private boolean resumed;
    /**
     * Kept so onStatus can skip opening a new error dialog while a previous one is still showing.
     */
    private AlertDialog statusDialog;
    AlertDialog inspectionDialog;
    private Dialog fullscreenDialog;
    /**
     * Set by setBackendChanged and consumed once in onResumeFragments.
     */
    private boolean pendingReload = false;
    /**
     * Latch so that only the first beacon event after onBeaconLost shows the inspection dialog or
     * notification; onBeaconLost resets it.
     */
    private boolean inspectionShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because the base class calls setContentView
        // there, and the layout must be inflated with this theme.
        LibraryManager.init(this);
        setTheme(ViewUtils.getThemeResId(this));
        super.onCreate(savedInstanceState);
        fragmentController.setSaveDisabled(false);

        if (savedInstanceState != null) {
            contextFragment = (CartContextFragment) getSupportFragmentManager().findFragmentByTag(CONTEXT_EXTRA);
            // restoreState reports whether the fragment state could be restored; on failure
            // savedInstanceState is set to null, so the fresh-start branch below runs as if
            // nothing had been saved.
            boolean success = fragmentController.restoreState(savedInstanceState);
            if (success) {
                // The navigator is rebuilt only when the bundle actually contains its state;
                // otherwise it stays null until it is first needed.
                if (BrowserResultManager.hasSavedState(savedInstanceState)) {
                    navigator = new BrowserResultManager(this, getSupportFragmentManager());
                    navigator.restoreState(savedInstanceState);
                }
                Bundle restoredLibIntents = savedInstanceState.getBundle(LIB_INTENTS_EXTRA);
                if (restoredLibIntents != null) {
                    LibraryManager.mergeSharedExtras(restoredLibIntents);
                }
            } else {
                savedInstanceState = null;
            }
        }
        if (savedInstanceState == null) {
            CartContextFragment context = new CartContextFragment();
            // The transaction is executed immediately so the context fragment is attached and
            // assigned before LibraryManager.handleAction runs.
            this.getSupportFragmentManager()
              .beginTransaction()
              .add(context, CONTEXT_EXTRA)
              .commit();
            this.getSupportFragmentManager().executePendingTransactions();
            contextFragment = context;
            // A missing data bundle becomes an empty one, so handleAction always gets a bundle;
            // the flag is true here and false for the same call in onNewIntent.
            Bundle data = getIntent().getBundleExtra("de.rendavia.mticket.TickeosLibrary.DATA");
            if (data == null) {
                data = new Bundle();
            }
            LibraryManager.handleAction(this, data, true);
        }
        backListenerEnabled = ! getIntent().getBooleanExtra(NO_BACK_LISTENER_EXTRA, false);
        if (sessionListener == null) {
            MobileShopSession.addSessionListener(sessionListener = new LogoutListener(this));
        }
        if (authListener == null) {
            MobileShopSession.addDynamicContentListener(authListener = new SyncStopListener(this));
        }
        // Inspection beacons are reported while the activity lives; onDestroy removes it again.
        sessionHandler = BleBeaconScanner.getInstance();
        sessionHandler.addListener(this, this);

        /**
         * Initiates a {@link ConnectivityChangeReceiver} to get the connectivity status change later.
         */

        if (connectivityReceiver == null) {
            // The receiver is registered on the application context, so it is not bound to this
            // activity instance and outlives it.
            connectivityReceiver = new ConnectivityChangeReceiver();
            getApplicationContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (BackendManager.getActiveBackend().hasGiftCards()) {
                // TMS implementation missing!
            }
        }

        String voucherLinkUriString;
        // A stored voucher link is handled before the launch intent's own URI, and only when one
        // is present.
        voucherLinkUriString = AppPrefs.getString(this, MobileShopPrefKey.VOUCHER_LINK_URI, null);
        Uri voucherLinkUri;
        if (voucherLinkUriString != null){
            voucherLinkUri = Uri.parse(voucherLinkUriString);
            // Setze sharedPrefs(VOUCHER_LINK_URI) auf default null, sodass die Deeplink-Verarbeitung nur ein mal durchgeführt wird
            AppPrefs.remove(getApplicationContext(), MobileShopPrefKey.VOUCHER_LINK_URI);

            handleIntentUri(voucherLinkUri);
        }

        Intent intent = this.getIntent();
        // getData may be null for a plain launch; handleIntentUri only logs that case.
        Uri intentUri = intent.getData();
        handleIntentUri(intentUri);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A VIEW intent is first checked for a voucher URI. If a pending browser request exists
        // for the same URI and its fragment is still alive and added, the result is delivered to
        // it directly; otherwise the result is dropped.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            handleIntentUri(uri);

            if (navigator != null) {
                Uri uri2 = intent.getData();
                PendingRequest pending = navigator.getPending(uri2);
                Fragment fragment;
                if (pending != null
                && ((fragment = pending.fragmentRef.get()) != null)
                && fragment.isAdded()) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_DATA, pending.data);
                    result.setData(uri2);
                    // The result code is derived from the returned URI by BrowserResultManager, so
                    // the fragment can tell outcomes apart only by that code and the data extra.
                    int resultCode = BrowserResultManager.resultCodeFor(uri2);
                    fragment.onActivityResult(pending.requestCode, resultCode, result);
                }
            }
        } else {
            // Any other intent carries a library action; it is ignored when the data bundle is
            // absent.
            Bundle data = intent.getBundleExtra("de.rendavia.mticket.TickeosLibrary.DATA");
            if (data != null) {
                LibraryManager.handleAction(this, data, false);
            }
        }
    }

    /**
     * Acts only when the URI has a path segment equal to the voucher-id string resource: it then
     * logs an error and shows a long toast. A null URI is only logged.
     */
    private void handleIntentUri(Uri uri){
        if (uri != null){
            if (UriHelper.hasPathSegment(uri, getResources().getString(StringResources.text_product_voucher_id))) {
                UriHelper.lastPathSegment(uri);

                if (UriHelper.hostEquals(uri, BackendManager.getActiveBackend().getHost())) {
                    BackendManager.getActiveBackend().usesTestPayment();
                }
                BackendManager.getActiveBackend().usesTestPayment();
                BackendManager.getActiveBackend().usesBiometricLogin();
                LogUtils.logErrorMessage(TAG, "handleIntentUri product voucher feature is missing");
                Toast.makeText(getApplicationContext(), getResources().getString(StringResources.text_product_voucher_feature_is_missing),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            LogUtils.logErrorMessage(TAG, "handleIntentUri IntentUri == null");
        }
    }

    @Override
    protected void onStart() {
        // This runs before super.onStart: the session is reset, the manifest sync starts, and the
        // shop listener is added (onStop removes it). The log service is started 15 seconds later
        // through a Handler on the main thread's looper.
        SessionManager.getInstance().resetSession(this);
        LibraryManager.startManifestSync(this, true, false);
        LibraryManager.addShopListener(this);
        Handler h = new Handler();
        h.postDelayed(new LogServiceStarter(this), 15000);
        if (BackendManager.getActiveBackend().hasSeasonTickets()) {
            // Nicht implementiert
        }
        if (BackendManager.getActiveBackend().hasDeepLinks()) {
            // Nicht implementiert
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Launch campaigns are evaluated on every resume, not only on the first start.
        showLaunchDialogs();
        DefaultValues.onStart();
    }

    private void showLaunchDialogs() {
        // For each campaign type only the first matching message is shown; a null or empty list
        // shows nothing.
        List<InAppMessage> listLaunch = SessionManager.getInstance().filterCampaigns(this, "dialog_launch");
        if (listLaunch != null && listLaunch.size() != 0) {
            InAppDialog inAppDialog = new InAppDialog();
            inAppDialog.setListener(this);
            inAppDialog.show(this, listLaunch.get(0));
        }
        List<InAppMessage> listFullscreenLaunch = SessionManager.getInstance().filterCampaigns(this, "fullscreen_launch");
        if (listFullscreenLaunch != null && listFullscreenLaunch.size() != 0) {
            // Any earlier fullscreen dialog is dismissed first, so at most one is tracked in
            // fullscreenDialog.
            if (fullscreenDialog != null) {
                fullscreenDialog.dismiss();
            }
            fullscreenDialog = new Dialog(this, R.style.CustomFullscreenDialogTheme);
            fullscreenDialog.setCancelable(true);
            fullscreenDialog.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout popUpLayout = (LinearLayout) inflater.inflate(R.layout.tickeos_message_fullscreen_launch, null);
            // The layout is inflated without a parent and set as content after show(); the
            // InAppDialog then fills that same layout with the message.
            fullscreenDialog.setContentView(popUpLayout);
            InAppDialog inAppDialog = new InAppDialog();
            inAppDialog.setListener(this);
            inAppDialog.bindWebDialog(this, listFullscreenLaunch.get(0), popUpLayout);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        resumed = true;
        // Fragment transactions are allowed again from this point, so the navigation deferred
        // since onPause or onSaveInstanceState is replayed here rather than in onResume.
        fragmentController.setDeferred(false);
        fragmentController.executePending();

        // A backend switch clears the cart and pops the whole back stack, once per
        // setBackendChanged(true).
        if (pendingReload) {
            pendingReload = false;
            contextFragment.clearCart();
            fragmentController.popAllBackStack();
        }
        /**
         * Discard the cart if its last change is older than the
         * backend's cart lifetime
         */
        long serverNow = SyncManager.getServerTimeMillis(
                getApplicationContext());
        // A stored value of 0 means no change was recorded, and the check is skipped. Example: a
        // last change at 1,000 ms with getDayMillis() of 86,400,000 keeps the cart while server
        // time is at most 86,401,000 ms and clears it after that.
        Long lastChange = AppPrefs.getLong(this, MobileShopPrefKey.CART_LAST_CHANGE_DATE, 0L);
        if (lastChange > 0
                && (lastChange) + BackendManager.getActiveBackend().getDayMillis() < serverNow) {
            contextFragment.clearCart();
            fragmentController.popAllBackStack();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragment state and shared extras are written to the system's bundle, and deferral
        // starts because no transaction may commit after this point. When saving is disabled, the
        // navigator and superclass state go into a new, separate bundle instead.
        fragmentController.saveState(outState);
        fragmentController.setDeferred(true);
        outState.putBundle(LIB_INTENTS_EXTRA, LibraryManager.getSharedExtras());
        if (fragmentController.isSaveDisabled()) {
            outState = new Bundle();
        }
        if (navigator != null) {
            navigator.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Together with setDeferred(true), this routes navigation requests made while paused into
        // the pending queue.
        resumed = false;
        fragmentController.setDeferred(true);
        DefaultValues.onStop();

        super.onPause();
    }

    @Override
    protected void onStop() {
        LibraryManager.removeShopListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the beacon listener added in onCreate, stops the sync and download services, and
        // dismisses any open dialogs so no window stays attached to the destroyed activity.
        if (sessionHandler != null) {
            sessionHandler.removeListener(this, this);
        }
        ManifestSyncService.stop(getApplicationContext());
        TicketSyncService.stop(getApplicationContext());
        TicketDownloadService.stop(getApplicationContext());
        DefaultValues.onReset();
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            fullscreenDialog.dismiss();
        }
        if (inspectionDialog != null && inspectionDialog.isShowing()) {
            inspectionDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Order: an open drawer is closed and the press consumed (closeDrawerIfOpen returns false
     * then); an enabled back listener consumes it; otherwise the back stack is popped; only with
     * an empty stack may globalBackListener block finishing.
     */
    @Override
    public void onBackPressed() {
        // Close drawer if open (do now backpress)
        if (!closeDrawerIfOpen()) return;

        // Custom back pressed
        if (backListener != null && backListener.isEnabled()) {
            return;
        }

        // Pop to previous fragment
        if (fragmentController.getBackStackCount() > 0) {
            fragmentController.popBack();
            return;
        }

        // Custom global back listener must allow finishing
        if (backListenerEnabled && globalBackListener != null
                && !globalBackListener.isEnabled()) {
            return;
        }

        // Result code 3 is set only on the path that finishes the activity.
        this.setResult(3);

        // No other back buffer avail, default pressed
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The progress-bar menu is inflated first, and its item is handed to the
        // NavigationController; the main menu is added after it.
        this.getMenuInflater().inflate(R.menu.progressbar, menu);
        MenuItem progressbar = menu.findItem(ViewIds2.tickeos_progressbar);
        viewController.setMenuItem(progressbar);

        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For each screen entry: when its fragment is absent, a new one is pushed; when it exists
        // but is hidden, the stack is popped back to it; when it is already visible, nothing
        // happens. Purchases only pops to the root.
        int itemId = item.getItemId();
        if (itemId == ViewIds2.tickeos_main_menu_info) {
            Fragment fragment = fragmentController.findInfoOptionFragment();
            if (fragment == null) {
                fragmentController.replaceFragment(new InfoOptionFragment(), null, true, InfoOptionFragment.TAG);
            } else if ( ! fragment.isVisible() ) {
                fragmentController.popTo(InfoOptionFragment.TAG);
            }
        } else if (itemId == ViewIds2.tickeos_main_menu_services) {
            Fragment fragment = fragmentController.findServiceOptionFragment();
            if (fragment == null) {
                fragmentController.replaceFragment(new ServiceOptionFragment(), null, true, ServiceOptionFragment.TAG);
            } else if ( ! fragment.isVisible() ) {
                fragmentController.popTo(ServiceOptionFragment.TAG);
            }
        } else if (itemId == ViewIds2.tickeos_main_menu_buy) {
            Fragment fragment = fragmentController.findScreenFragment();
            if (fragment == null) {
                // Buy pops to the root first, then shows the product tabs with origin "direct"
                // while keeping the back stack.
                fragmentController.popToRoot();
                BackendManager.getActiveBackend().isDirectSaleOnly();
                BackendManager.getActiveBackend().disableProductNodeButtons();
                final ProductTabsFragment f = new ProductTabsFragment(contextFragment);
                f.initArguments().putString("origin", "direct");
                fragmentController.replaceAndKeepBackStack(f, ProductTabsFragment.TAG);
            } else if ( ! fragment.isVisible() ) {
                fragmentController.popTo(ProductListFragment.TAG);
            }
        } else if (itemId == ViewIds2.tickeos_main_menu_purchases) {
            fragmentController.popToRoot();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onAction() {
        // Called on an authorization error: a non-anonymous session is logged out, and the
        // unauthorized error dialog is shown in every case.
        if (MobileShopSession.getAuthType(this) != MobileShopAuthType.ANONYMOUS) {
            // Auth error: log out non-anonymous sessions
            MobileShopSession.requestLogout(this);
        }
        HttpResponseStatus status = new HttpResponseStatus(HttpResponseStatus.UNAUTHORIZED);
        ErrorDialog.createForStatus(this, status).show();
    }

    @Override
    public final void onStatus(HttpResponseStatus status) {
        // Resets the navigation UI and the loading state of a visible panel before reporting the
        // status; the error dialog opens only when none is showing.
        viewController.setNavButtonEnabled(true);
        viewController.setMenuVisible(false);
        if (fragmentController != null
                && fragmentController.findPanelFragment() != null
                && fragmentController.findPanelFragment().isVisible()) {
            fragmentController.findPanelFragment().setLoading(false);
        }
        if (statusDialog == null || ! statusDialog.isShowing()) {
            statusDialog = ErrorDialog.createForStatus(this, status).show();
        }
    }

    public static void setGlobalBackListener(Enabled globalBackListener) {
        TickeosActivity.globalBackListener = globalBackListener;
    }

    public final FragmentNavigator getFragmentNavigator() {
        return fragmentController;
    }

    public final NavigationController getNavigationController() {
        return viewController;
    }

    public final void setBackListener(Enabled backListener) {
        this.backListener = backListener;
    }

    public final void clearBackListener(Enabled fragment) {
        // Clears only when the caller is the current listener, so a fragment being torn down
        // cannot remove a listener that a newer fragment has registered.
        if (fragment == backListener) {
            backListener = null;
        }
    }

    public final CartContextFragment getContextFragment() {
        return contextFragment;
    }

    /**
     * The cart screens (product form and summary) of the buy flow.
     */
    public final CartTabFragment getTabFragment() {
        // Created lazily on first access and reused afterwards.
        if (tabFragment == null) {
            tabFragment = new CartTabFragment(getSupportFragmentManager(), fragmentController);
        }
        return tabFragment;
    }

    /**
     * Marks that the active backend was switched: the cart and the screens of the old backend are
     * dropped when the activity resumes.
     */
    public final void setBackendChanged(boolean changed) {
        pendingReload = changed;
    }

    /**
     * Shows the login screen on top of the current one; after a successful login the user is back
     * where the login was requested.
     */
    public final void requestLogin() {
        fragmentController.replaceFragment(new SimpleLoginFragment(contextFragment), null, true,
                SimpleLoginFragment.TAG);
    }

    @Override
    public final void onClosestBeaconChanged(IBeacon closest) {
        // While no inspection is showing, the first ticket stored in the database (if any) is
        // offered. When resumed, a dialog appears, with a neutral button that opens that ticket;
        // otherwise a notification appears.
        if (!inspectionShown) {
            List<TicketMeta> tickets = new TicketMetaTable(this,
              TicketDatabase.getInstance(this)).getAll();
            TicketMeta ticket = null;
            if (tickets.size() > 0) {
                ticket = tickets.get(0);
            }
            if (resumed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String message;
                if (ticket != null) {
                    String ticketId = ticket.getPurchaseId();
                    message = getString(StringResources.dialog_ticket_inspection_in_progress_loggedin);
                    DialogInterface.OnClickListener listener = new TicketOpenClickListener(this, ticketId);
                    builder.setNeutralButton(StringResources.dialog_ticket_inspection_in_progress_show, listener);
                } else {
                    message = getString(StringResources.dialog_ticket_inspection_in_progress_loggedout);
                }
                builder.setTitle(StringResources.dialog_ticket_inspection_in_progress_title);
                builder.setMessage(message);
                builder.setPositiveButton(StringResources.dialog_set,
                  new DismissClickListener(this));
                inspectionDialog = builder.create();
                inspectionDialog.show();
            } else {
                Intent intent;
                String message;
                if (ticket != null) {
                    // The notification opens the ticket activity with the purchase ID, or this
                    // activity when there is no ticket.
                    intent = new Intent(this,
                      TickeosTicketActivity.class);
                    intent.putExtra("ticket", ticket.getPurchaseId());
                    message = getString(StringResources.dialog_ticket_inspection_in_progress_loggedin);
                } else {
                    intent = new Intent(this, TickeosActivity.class);
                    message = getString(StringResources.dialog_ticket_inspection_in_progress_loggedout);
                }
                // Request code 0 with FLAG_UPDATE_CURRENT means a later notification replaces the
                // extras of the earlier pending intent. FLAG_IMMUTABLE is required on newer
                // Android versions.
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification noti = new NotificationCompat.Builder(this)
                  .setSmallIcon(R.drawable.app_icon)
                  .setContentTitle(getString(StringResources.dialog_ticket_inspection_in_progress_title))
                  .setContentText(message)
                  .setContentIntent(pIntent).build();
                // Notification id 205 is also used by onBeaconLost to cancel it.
                NotificationManagerCompat.from(this).notify(205, noti);
            }
        }
        // Set on every call, including when the event is ignored, so later events stay quiet until
        // the beacon is lost.
        inspectionShown = true;
    }

    @Override
    public final void onBeaconLost() {
        if (inspectionDialog != null) {
            // Hiding is posted to the UI thread; the notification is cancelled and the latch
            // reset, so the next beacon sighting shows the inspection again.
            runOnUiThread(new HideProgressTask(this));
        }
        NotificationManagerCompat.from(this).cancel(205);
        inspectionShown = false;
    }

    public final Uri buildBrowserUri(PaymentRedirect redirect, Fragment fragment,
                               int requestCode, Parcelable data) {
        // Only primitive redirect parameters whose value is a placeholder are added. A
        // "browser_done_url" value becomes the generated done URI, which is created and registered
        // once even if several parameters ask for it. A "session_id" value becomes the shop cookie
        // and is omitted without one. Example:
        // {"ret":"browser_done_url","sid":"session_id","x":"y"} gives ?ret=<done>&sid=<cookie>,
        // and x is dropped.
        Uri.Builder builder = Uri.parse(redirect.getRedirectUrl()).buildUpon();
        Uri browserDoneUri = null;
        JsonObject params = redirect.getRedirectParameters();
        if (! GsonProvider.isJsonNull(params)) {
            for (Map.Entry<String, JsonElement> param : params.entrySet()) {
                JsonElement valueElem = param.getValue();
                if (! (valueElem instanceof JsonPrimitive)) {
                    continue;
                }
                String value = valueElem.getAsString();
                if ("browser_done_url".equals(value)) {
                    if (browserDoneUri == null) {
                        browserDoneUri = createBrowserUris().getBrowserDoneUri();
                        openWithCallback(browserDoneUri, fragment, requestCode, data);
                    }
                    builder.appendQueryParameter(param.getKey(), browserDoneUri.toString());
                } else if ("session_id".equals(value)) {
                    String id = SessionCookieManager.getInstance().getShopCookie();
                    if (id != null) {
                        builder.appendQueryParameter(param.getKey(), id);
                    }
                }
            }
        }
        return builder.build();
    }
    
    /**
     * Creates the navigator on first use; openWithCallback depends on it, which buildBrowserUri
     * ensures by calling this first.
     */
    public final BrowserUriPair createBrowserUris() {
        if (navigator == null) {
            navigator = new BrowserResultManager(this, getSupportFragmentManager());
        }
        return navigator.createBrowserUris();
    }

    public final void openWithCallback(Uri fallbackUri, Fragment f, int requestCode, Parcelable data) {
        // navigator is null until createBrowserUris has run, so this must be called only after it.
        navigator.register(fallbackUri, f, requestCode, data);
    }

    public final void handleIntent(Intent intent) {
        // Removes the pending browser request for the intent's URI; nothing happens when there is
        // no navigator or no intent.
        if (navigator != null) {
            if (intent != null) {
                navigator.unregister(intent.getData());
            }
        }
    }

    @Override
    public final void onFullscreenLaunch() {
        // Closes the fullscreen launch dialog when its message triggers this action.
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            fullscreenDialog.dismiss();
        }
    }

    @Override
    public final void onInlineAction() {
    }

    @Override
    public final void openUrl(String url) {
        // Opens the URL in a web fragment pushed onto the back stack, titled with the information
        // headline; a null URL only shows a short toast.
        if (url != null) {
            String title = this.getResources().getString(StringResources.headline_information);
            UrlWebFragment fragment = new UrlWebFragment(url, title);
            fragmentController.replaceFragment(fragment, null, true, UrlWebFragment.TAG);
        } else {
            Toast.makeText(this, "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void openStore(String url) {
        // Hands the URL to any activity that handles ACTION_VIEW; a null URL only shows a short
        // toast.
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(url);
            intent.setData(data);
            this.startActivity(intent);
        } else {
            Toast.makeText(this, "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onAccept() {
        // After the user answers a launch message, the launch campaigns are evaluated again.
        showLaunchDialogs();
    }

    @Override
    public final void onDecline() {
        showLaunchDialogs();
    }
}
