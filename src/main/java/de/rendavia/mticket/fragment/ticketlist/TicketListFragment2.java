/*
 * Shows the user's purchased tickets as a pager of status tabs, behind a login view, and keeps
 * them in sync. TicketListFragment instances registered through addListener are reloaded by
 * notifyListeners. That happens whenever sync, metadata or purchase callbacks arrive from
 * LibraryManager and SyncManager, which are subscribed in onAttach and unsubscribed in onDetach. A
 * single Timer, recreated by scheduleRefresh, fires at the earliest refresh time the lists report,
 * capped at one day, and RefreshTimerTask and RefreshRunnable2 then arm the next one. The
 * purchaseInterrupted and purchaseCompleted flags carry purchase state across lifecycle calls
 * until a finished sync clears them, and the visible tab is saved in onStop and restored in
 * onStart.
 */
package de.rendavia.mticket.fragment.ticketlist;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import de.rendavia.mticket.PurchaseListener;
import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextFragment;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.Action;
import app.storage.AppPrefs;
import app.storage.BackendConfigRegistry;
import app.storage.CartSummaryFragment;
import app.storage.ProductVoucherFragment;
import app.storage.SimpleLoginFragment;
import app.storage.StringResources;
import app.storage.SyncManager;
import app.storage.TicketDatabase;
import app.storage.TicketMetaTable;
import app.storage.ViewIds2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class TicketListFragment2 extends BaseTickeosFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, PurchaseListener, TicketDownloadListener, TicketMetaListener, Action {
    public static final String SIMPLE_NAME = TicketListFragment2.class.getSimpleName();
    private static final String DID_SELECT_TAB = TicketListFragment2.class.getName() + ".DID_SELECT_TAB";
    /**
     * Argument key for the interrupted-purchase flag; the suffix is appended with no separator
     * after the class name.
     */
    private static String KEY_PURCHASE_INTERRUPTED = TicketListFragment2.class.getName() + "key_purchase_interrupted";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMANY);
    /**
     * Set by onPurchaseInterrupted or read from the arguments. While it is true, onStart forces a
     * full sync and a failed sync raises an alert. Package-visible so that
     * ClearInterruptedListener can reset it.
     */
    boolean purchaseInterrupted = false;
    /**
     * Lists that notifyListeners reloads and that computeNextRefreshDate asks for their next
     * refresh time.
     */
    private final ArrayList<TicketListFragment> listeners = new ArrayList<>();
    private ViewPager pager;
    private TicketListPagerAdapter pagerAdapter;
    /**
     * At most one pending Timer exists, because scheduleRefresh cancels the old one before
     * creating the next, and each Timer runs a single one-shot task.
     */
    private Timer refreshTimer;
    /**
     * Last selected tab; onPageSelected compares against it so that reselecting the same status
     * writes nothing.
     */
    private TicketStatus currentTab;
    private ViewGroup loginContainer;
    private Button registerButton;
    private Button changeBackendButton;
    private Button voucherButton;
    /**
     * Set in onStart; onPrepareOptionsMenu uses it to show or hide the refresh item.
     */
    private boolean loggedIn;
    private TicketMetaTable ticketMetaTable;
    /**
     * Set in onActivityResult for a successful request 7777; onResume then forces a full sync, and
     * onTicketSyncFinished clears it.
     */
    private boolean purchaseCompleted;
    /**
     * Confirmation created by onPurchaseFinished; it is dismissed by its own button, when all
     * downloads finish, or in onDestroy.
     */
    private ProgressDialog purchaseDialog;

    public TicketListFragment2() {
    }

    /**
     * The byte argument is ignored. This constructor only seeds the arguments with the flag set to
     * false, so getArguments() is non-null, which onPageSelected needs when it writes the tab.
     */
    public TicketListFragment2(byte b) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_PURCHASE_INTERRUPTED, false);
        this.setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a full, unforced sync as soon as the fragment is created, before any view exists.
        this.loadTickets(true, false);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must exist before onStart, which asks the table whether it holds anonymous tickets.
        this.ticketMetaTable = new TicketMetaTable(this.getActivity(), TicketDatabase.getInstance(this.getActivity()));
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_ticketlist_pager, container, false);
        this.pager = (ViewPager) root.findViewById(ViewIds2.tickeos_ticketlist_pager);
        this.pagerAdapter = new TicketListPagerAdapter(this.getActivity(), this.getChildFragmentManager());
        // Keeps up to two pages on each side of the current one alive, so nearby tabs are not
        // rebuilt while swiping.
        this.pager.setOffscreenPageLimit(2);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.addOnPageChangeListener(this);
        // Without arguments, the flag keeps whatever value onPurchaseInterrupted may already have
        // set.
        if(this.getArguments() != null) {
            this.purchaseInterrupted = this.getArguments().getBoolean(KEY_PURCHASE_INTERRUPTED, false);
        }
        this.loginContainer = (ViewGroup) root.findViewById(ViewIds2.tickeos_ticketlist_login);
        this.registerButton = (Button) this.loginContainer.findViewById(ViewIds2.tickeos_ticketlist_login_register);
        this.registerButton.setOnClickListener(this);
        this.changeBackendButton = (Button) this.loginContainer.findViewById(ViewIds2.tickeos_ticketlist_login_change_backend);
        this.voucherButton = (Button) this.loginContainer.findViewById(ViewIds2.tickeos_ticketlist_voucher_button);
        BackendManager.getActiveBackend();
        // The voucher and backend-change buttons are hidden here, so only the register button can
        // be pressed in the login view, even though onClick handles all three.
        this.voucherButton.setVisibility(View.GONE);

        this.registerButton.setOnClickListener(this);
        this.changeBackendButton.setVisibility(View.GONE);
        return root;
    }

    @Override
    protected void setupNavigation() {
        this.getNavigationController().setTitle(StringResources.headline_purchases);
        BackendManager.getActiveBackend();

        this.getNavigationController().hideNavButton();
        // The buy button opens the product tabs through BuyClickListener.
        this.getNavigationController().showNavButton(this.getString(StringResources.button_buy_start), new BuyClickListener(this));
        this.getNavigationController().showNavigation();
        LibraryManager.getJourneyPlannerIntent();
        BackendManager.getActiveBackend();
        this.getNavigationController().showNavigation();

        this.getNavigationController().showDivider();
    }

    public final CartContextFragment getContextHolder() {
        return this.mActivity.getContextFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a successful purchase result, returning here forces a full sync so the new ticket
        // shows up.
        if(this.purchaseCompleted) {
            this.loadTickets(true, true);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        MobileShopAuthType auth = MobileShopSession.getAuthType(this.getContext());
        boolean syncRunning;
        // Because && binds tighter than ||, this means: stored anonymous tickets, or a logged-in
        // session that is not anonymous. An anonymous session with no stored anonymous tickets
        // gets the login view.
        if(this.ticketMetaTable.hasAnonymous() || auth != MobileShopAuthType.ANONYMOUS && MobileShopSession.isLoggedIn(this.getContext())) {
            this.loggedIn = true;
            this.loginContainer.setVisibility(View.GONE);
            this.pager.setVisibility(View.VISIBLE);
            syncRunning = TicketSyncService.isRunning(this.getActivity().getApplicationContext());
            // Normally only pending downloads start; a running sync also takes this path, where
            // startSyncIfNeeded does nothing. After an interrupted purchase, or when the ticket
            // sync is marked missing, a forced full sync runs instead.
            if((!this.purchaseInterrupted && !SyncManager.isTicketSyncMissing(this.getActivity().getApplicationContext())) || syncRunning) {
                this.startSyncIfNeeded();
            } else {
                this.loadTickets(true, true);
            }

            // Uses the running state sampled before the sync calls above.
            this.setLoadingState(syncRunning);
            // Tab priority: the saved last tab, falling back to VALID when the saved value is
            // unknown, then overridden by a tab given in the arguments.
            TicketStatus ticketStatus = TicketStatus.fromValue(AppPrefs.getInteger(this.getActivity(), MobileShopPrefKey.LAST_ACTIVE_TAB, TicketStatus.VALID.getValue()).intValue());
            if(ticketStatus == null) {
                ticketStatus = TicketStatus.VALID;
            }

            if(this.getArguments() != null) {
                int tabValue;
                // -1 marks an absent tab. onPageSelected writes this key, so the tab last swiped
                // to beats the saved preference on the next start.
                if((tabValue = this.getArguments().getInt("de.rendavia.mticket.TickeosLibrary.TICKETLIST_TAB", -1)) != -1) {
                    ticketStatus = TicketStatus.fromValue(tabValue);
                }
            }

            int position;
            // A negative position means the adapter has no page for this status, so the first page
            // is shown.
            if((position = ((TicketListPagerAdapter)this.pager.getAdapter()).getTabPosition(ticketStatus)) < 0) {
                position = 0;
            }

            // Set before setCurrentItem, so that if onPageSelected fires it sees no change and
            // leaves the arguments untouched.
            this.currentTab = ticketStatus;
            this.pager.setCurrentItem(position);
            this.getNavigationController().showNavigation();
            this.getNavigationController().removeActionBarElevation();
            // The periodic refresh runs only in the logged-in branch.
            this.scheduleRefresh();
        } else {
            this.loggedIn = false;
            this.loginContainer.setVisibility(View.VISIBLE);
            this.pager.setVisibility(View.GONE);
            this.getNavigationController().hideNavigation();
            this.getNavigationController().restoreActionBarElevation();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for request 7777 counts as a completed purchase.
        if(requestCode == 7777 && resultCode == Activity.RESULT_OK) {
            this.purchaseCompleted = true;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        this.getNavigationController().restoreActionBarElevation();
        // Saves the visible tab for onStart to restore; this also runs when the login view hid the
        // pager.
        int currentItem = this.pager.getCurrentItem();
        TicketStatus ticketStatus = ((TicketListPagerAdapter)this.pager.getAdapter()).getTabAt(currentItem);
        AppPrefs.putInteger(this.getActivity(), MobileShopPrefKey.LAST_ACTIVE_TAB, Integer.valueOf(ticketStatus.getValue()));
        this.getNavigationController().restoreActionBarElevation();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BackendManager.getActiveBackend();

        // Subscriptions last from attach to detach rather than for the view's life, so callbacks
        // can arrive while no view exists. onDetach removes the same four.
        LibraryManager.addPurchaseListener(this);
        LibraryManager.addTicketSyncListener(this);
        LibraryManager.addTicketDownloadListener(this);
        SyncManager.addListener(this);
    }

    @Override
    public void onDetach() {
        LibraryManager.removeTicketSyncListener(this);
        LibraryManager.removePurchaseListener(this);
        LibraryManager.removeTicketDownloadListener(this);
        SyncManager.removeListener(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Prevents the confirmation dialog from outliving the fragment.
        if(this.purchaseDialog != null && this.purchaseDialog.isShowing()) {
            this.purchaseDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Lets the fragment open without a session; onStart then shows its own login view.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        if((item = menu.findItem(ViewIds2.action_refresh)) != null) {
            // Refresh is offered only while the ticket list is shown.
            item.setVisible(this.loggedIn);
        }

        if((item = menu.findItem(ViewIds2.action_cart)) != null) {
            if(this.mActivity.getContextFragment() != null) {
                this.mActivity.getContextFragment().getCartContext().hasCartItems();
            }

            BackendManager.getActiveBackend();
            // The cart action is always hidden here.
            item.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ticketlist, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if(item.getItemId() == ViewIds2.action_refresh) {
            // Menu refresh runs an incremental but forced sync, unlike the full syncs started on
            // create and start.
            this.loadTickets(false, true);
        } else {
            if(item.getItemId() == ViewIds2.action_cart) {
                // When the target fragment is the cart summary, this goes back to it instead of
                // stacking a second one.
                if(this.getTargetFragment() instanceof CartSummaryFragment) {
                    this.getEosFragmentManager().popBack();
                    return handled;
                }

                this.startFragment(new CartSummaryFragment(this.mActivity.getContextFragment()), CartSummaryFragment.TAG);
                return handled;
            }

            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Replaces any pending timer with a new one that fires once at computeNextRefreshDate. If that
     * date has already passed, Timer runs the task at once. The fired task reloads the lists and
     * calls this method again, so refreshes continue as a chain.
     */
    final void scheduleRefresh() {
        if(this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }

        this.refreshTimer = new Timer();
        Date refreshDate = this.computeNextRefreshDate();
        this.refreshTimer.schedule(new RefreshTimerTask(this), refreshDate);
    }

    protected final void notifyListeners() {
        // The live list is iterated, so a list must not register or unregister itself from inside
        // reload.
        Iterator<TicketListFragment> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            iterator.next().reload();
        }

    }

    // Earliest time reported by the listeners, but at most one day from now.
    private Date computeNextRefreshDate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The cap is this moment tomorrow.
        calendar.add(Calendar.DATE, 1);
        long nextRefresh = calendar.getTimeInMillis();

        for(Iterator<TicketListFragment> iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            long listTime = iterator.next().getNextRefreshTime();
            // -1 means a list has no refresh time; each step keeps the smaller value. Example:
            // with a cap of 1000 and lists reporting 400, -1 and 700, nextRefresh goes 400, 400,
            // 400, so the result is 400.
            if(listTime == -1L || listTime >= nextRefresh) {
                listTime = nextRefresh;
            }
            nextRefresh = listTime;
        }

        return new Date(nextRefresh);
    }

    /**
     * The loading indicator is shown only if LibraryManager reports that the sync started;
     * fullSync and force are passed through, and the third argument is always false.
     */
    private boolean loadTickets(boolean fullSync, boolean force) {
        boolean syncStarted = LibraryManager.startTicketSync(this.getActivity(), fullSync, false, force);
        this.setLoadingState(syncStarted);
        return syncStarted;
    }

    /**
     * Downloads pending tickets only when the sync service is not running; returns whether a
     * download started.
     */
    private boolean startSyncIfNeeded() {
        return !TicketSyncService.isRunning(this.getActivity()) ? LibraryManager.startTicketDownload(this.getActivity()) : false;
    }

    private void setLoadingState(boolean isLoading) {
        // The null check matters because loadTickets is also called from onCreate.
        if(this.getNavigationController() != null) {
            this.getNavigationController().setMenuVisible(isLoading);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == ViewIds2.tickeos_ticketlist_login_register) {
            BackendConfigRegistry.getBackendConfig();
            // Register opens the simple login screen with a back stack entry.
            this.getEosFragmentManager().replaceWithBackStack(new SimpleLoginFragment(this.mActivity.getContextFragment()), SimpleLoginFragment.TAG);
        } else if(id == ViewIds2.tickeos_ticketlist_login_change_backend) {
            // BackendChoiceListener keeps a TickeosActivity to build its confirmation dialog and
            // start the switch task, so any other host activity is rejected.
            if(!(this.getActivity() instanceof TickeosActivity)) {
                throw new IllegalStateException("Activity must be a intsance of " + TickeosActivity.TAG);
            }

            TickeosActivity activity;
            AlertDialog dialog = BackendManager.createBackendDialog(activity = (TickeosActivity) this.getActivity(), activity.getString(StringResources.dialog_backend_choice), new BackendChoiceListener(activity));
            dialog.show();
        } else if(id == ViewIds2.tickeos_ticketlist_voucher_button) {
            ProductVoucherFragment voucherFragment = new ProductVoucherFragment(this.mActivity.getContextFragment());
            voucherFragment.initArguments().putString("origin", "direct");
            // The voucher screen goes through the activity's navigator rather than
            // getEosFragmentManager.
            this.mActivity.getFragmentNavigator().replaceWithBackStack(voucherFragment, ProductVoucherFragment.TAG);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        TicketStatus ticketStatus = this.pagerAdapter.getTabAt(position);
        // Only a real tab change is recorded, and only VALID, CREDIT and EXPIRED are stored in the
        // arguments so the next onStart reopens that tab.
        if(ticketStatus != this.currentTab) {
            this.currentTab = ticketStatus;
            switch(ticketStatus) {
                case VALID:
                case CREDIT:
                case EXPIRED: {
                    BackendConfigRegistry.getBackendConfig();
                    // Requires the arguments to exist, as the byte constructor ensures; without
                    // them this throws a NullPointerException.
                    Bundle arguments = this.getArguments();
                    arguments.putInt("de.rendavia.mticket.TickeosLibrary.TICKETLIST_TAB", this.currentTab.getValue());
                    this.setArguments(arguments);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTicketSyncFinished(boolean changed) {
        this.setLoadingState(false);
        // A finished sync ends both purchase states, reloads the lists, and then downloads any
        // tickets still pending.
        this.purchaseInterrupted = false;
        this.purchaseCompleted = false;
        this.notifyListeners();
        this.startSyncIfNeeded();
    }

    @Override
    public void onTicketSyncFailed(HttpResponseStatus error) {
        this.setLoadingState(false);
        // A failure is reported only after an interrupted purchase; otherwise it just hides the
        // loading indicator. The alert cannot be cancelled, and its button clears the flag so the
        // alert is not repeated.
        if(this.purchaseInterrupted) {
            String title = this.getActivity().getString(StringResources.error_network_unreachable_title);
            String message = this.getActivity().getString(StringResources.error_network_sync_after_buy_tiemout_failed);
            AlertDialog.Builder builder;
            (builder = new AlertDialog.Builder(this.getActivity())).setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(StringResources.dialog_set, new ClearInterruptedListener(this));
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    @Override
    public void onTicketDownloadStarted(String ticketId) {
    }

    @Override
    public void onTicketDownloadFinished(String ticketId) {
    }

    @Override
    public void onTicketDownloadFailed(String ticketId, int errorCode) {
    }

    @Override
    public void onAllTicketDownloadsFinished() {
        // Once every download is done, this closes the purchase confirmation if it is still open.
        if(this.purchaseDialog != null && this.purchaseDialog.isShowing()) {
            this.purchaseDialog.dismiss();
        }
    }

    @Override
    public void onTicketMetaDownloadStarted(int count) {
        this.setLoadingState(true);
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> list) {
        // The lists reload as soon as metadata arrives; loading ends later, in
        // onTicketMetaDownloadStopped.
        this.notifyListeners();
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> list) {
    }

    @Override
    public void onTicketMetaDownloadStopped() {
        this.setLoadingState(false);
        // Re-arms the timer, because the reloaded lists may report new refresh times.
        this.scheduleRefresh();
    }

    @Override
    public void onPurchaseFinished() {
        // Does nothing while the fragment has no context.
        if(this.getContext() != null) {
            this.getNavigationController().setMenuVisible(false);
            this.purchaseDialog = new ProgressDialog(this.getContext());
            String title = this.getResources().getString(StringResources.dialog_purchase_Confirmation_title);
            String message = this.getResources().getString(StringResources.dialog_purchase_Confirmation_message);
            this.purchaseDialog.setTitle(title);
            this.purchaseDialog.setMessage(message);
            this.purchaseDialog.setCancelable(false);
            this.purchaseDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getResources().getString(StringResources.dialog_set), new DismissDialogListener());
            this.purchaseDialog.show();
            // Replace the spinner with a check mark badge.
            ProgressBar progressBar = (ProgressBar)this.purchaseDialog.findViewById(android.R.id.progress);
            Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.tickeos_ic_badge_check_mask);
            // The badge takes the spinner drawable's bounds so it fills the same space.
            // findViewById finds the progress view only after show() has built the dialog's
            // content.
            drawable.setBounds(progressBar.getIndeterminateDrawable().getBounds());
            progressBar.setIndeterminateDrawable(drawable);
            // Then the lists reload, the timer is re-armed, and the new ticket's download starts.
            this.notifyListeners();
            this.scheduleRefresh();
            this.startSyncIfNeeded();
        }
    }

    @Override
    public void onPurchaseInterrupted() {
        // Only sets the flag; its effects come later, in onStart and onTicketSyncFailed.
        this.purchaseInterrupted = true;
    }

    public final void addListener(TicketListFragment listener) {
        // Duplicates are not checked, so a list added twice reloads twice, and each removeListener
        // call drops only one entry.
        this.listeners.add(listener);
    }

    public final void removeListener(TicketListFragment listener) {
        this.listeners.remove(listener);
    }

    @Override
    public final void execute() {
        // Reloads only while the fragment is resumed; in any other state the call does nothing.
        if(this.isResumed()) {
            this.notifyListeners();
        }

    }
}
