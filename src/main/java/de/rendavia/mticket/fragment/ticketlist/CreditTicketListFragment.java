/*
 * Shows the signed-in user's credit products from the local database and reacts to taps. A tap
 * opens the product detail, launches the journey planner or shows a not-purchasable message. Two
 * parallel lists, tickets and credits, are filled together by loadTickets and shared with the
 * adapter, which reads both by row position. Loading is lazy: login, logout and reload only mark
 * the data stale, and they load at once only while the fragment is resumed; otherwise onResume
 * does it. Attaching registers the fragment as a session and ticket-sync listener with
 * LibraryManager, and detaching unregisters it.
 */
package de.rendavia.mticket.fragment.ticketlist;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.rendavia.mticket.RefreshScheduler;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.CreditTable;
import app.storage.LogUtils;
import app.storage.ProductDao;
import app.storage.ProductFragment;
import app.storage.StringResources;
import app.storage.TicketDatabase;
import app.storage.ViewIds2;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is loaded into the {@link TicketListFragment2} and shows all available {@link Product} credit,
 * retrieved from the internal database.
 * Clicking a list item opens the detail view of its {@link Product}, or the journey planner if the product
 * can only be purchased via the timetable.
 */
public class CreditTicketListFragment extends TicketListFragment implements AdapterView.OnItemClickListener, TicketMetaListener, RefreshScheduler {
    private static final String TAG = CreditTicketListFragment.class.getSimpleName();

    private CreditTicketAdapter adapter;

    /**
     * These same list objects are handed to the adapter and are cleared and refilled in place, so
     * replacing them would cut them off from the adapter.
     */
    private ArrayList<Product> tickets = new ArrayList<>();
    private ArrayList<BaseProduct> credits = new ArrayList<>();

    /**
     * Starts as true, so the first onResume always loads.
     */
    private boolean dataStale = true;

    public CreditTicketListFragment() {
    }

    public CreditTicketListFragment(TicketStatus ticketStatus) {
        super(ticketStatus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = (ListView) view.findViewById(ViewIds2.tickeos_ticketlist_listview);

        // The adapter reads tickets and credits directly, so data loaded while no view existed
        // shows up as soon as the view is created.
        adapter = new CreditTicketAdapter(getActivity(), R.layout.tickeos_row_credit, tickets, credits);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataStale) {
            loadTickets();
        }
    }

    @Override
    public void onDestroyView() {
        // With the adapter dropped, loadTickets skips notifyDataSetChanged and the footer update
        // while no view exists.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LibraryManager.addSessionListener(this);
        LibraryManager.addTicketSyncListener(this);
    }

    @Override
    public void onDetach() {
        LibraryManager.removeSessionListener(this);
        LibraryManager.removeTicketSyncListener(this);
        super.onDetach();
    }

    @Override
    public final long getNextRefreshTime() {
        return -1;
    }

    @Override
    protected final CharSequence getEmptyText() {
        return getText(StringResources.ticketlist_empty_credit);
    }

    @Override
    public final void reload() {
        requestReload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes both lists, which loadTickets fills in the same order.
        Product credit = adapter.getItem(position);
        BaseProduct baseProduct = credits.get(position);

        if (baseProduct != null && baseProduct.isVisibleInProductlist()) {
            // Start product detail view
            ProductFragment detail = new ProductFragment(((TicketListFragment2) getParentFragment()).getContextHolder(), credit.getProductId(), null);
            Bundle args = detail.initArguments();
            args.putString("origin", "credit");
            ((TicketListFragment2) this.getParentFragment()).startFragment(detail, null);

        } else {
            // Hidden or unknown products fall back to a generic not-purchasable message.
            int purchaseNotPossibleText = StringResources.tickeos_credit_notpurchasable_msg;

            if (baseProduct != null && baseProduct.isPurchasableViaTimetable()
                    && LibraryManager.getJourneyPlannerIntent() != null) {
                launchIntent(LibraryManager.getJourneyPlannerIntent());
                // -1 marks that the journey planner was launched, so no dialog follows.
                purchaseNotPossibleText = -1;
            }

            if (purchaseNotPossibleText != -1) {
                new AlertDialog.Builder(getContext())
                                .setMessage(purchaseNotPossibleText)
                                .setNeutralButton(StringResources.dialog_set, null)
                                .show();
            }
        }
    }

    /**
     * Launches a copy of the passed {@link Intent} with the id of the active backend as extra.
     *
     * @param intent The intent that should be executed
     * @return True if the intent could successfully be launched, false otherwise.
     */
    private boolean launchIntent(Intent intent) {
        boolean success = false;

        if (intent != null) {
            // The copy keeps the intent held by LibraryManager free of the added backend extra.
            Intent validatedIntent = new Intent(intent);
            String activeBackendId = BackendManager.getActiveBackend().getId();
            validatedIntent.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", activeBackendId);

            try {
                startActivity(validatedIntent);
                success = true;
            } catch (ActivityNotFoundException e) {
                LogUtils.logThrowable(TAG, e);
            }
        }

        return success;
    }

    /**
     * Sync results only refresh the last-update footer; the list content is not reloaded here.
     */
    public void onTicketSyncFinished(boolean changed) {
        updateFooter();
    }

    public void onTicketSyncFailed(HttpResponseStatus status) {
        updateFooter();
    }

    public void onTicketMetaDownloadStarted(int nTickets) {

    }

    public void onTicketMetaDownloadFinished(List<String> ticketIds) {

    }

    public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> ticketIds) {

    }

    public void onTicketMetaDownloadStopped() {

    }

    /**
     * The query in loadTickets depends on whether the user is authenticated, so a login or logout
     * invalidates the shown list.
     */
    public void onUserLoggedIn() {
        requestReload();
    }

    public void onUserLoggedOut() {
        requestReload();
    }

    private void requestReload() {
        dataStale = true;
        // While the fragment is not resumed, the load waits for onResume through dataStale.
        if (isResumed()) {
            loadTickets();
        }
    }

    private void loadTickets() {
        // Both lists are cleared first, so an unauthenticated user ends up with an empty list and
        // the empty text.
        tickets.clear();
        credits.clear();

        if (MobileShopSession.isUserAuthenticated(getContext())) {
            CreditTable creditTable = new CreditTable(getActivity(), TicketDatabase.getInstance(getActivity()),
                    BackendManager.getActiveBackend().getId());

            tickets.addAll(creditTable.queryAll(null, true, null));

            ProductDao productDao = new ProductDao(getContext(), TicketDatabase.getInstance(getContext()));
            for (Product credit : tickets) {
                // Exactly one entry is added per credit, even a null result, which keeps credits
                // aligned index by index with tickets.
                BaseProduct baseProduct = productDao.getProductById(credit.getProductId());
                credits.add(baseProduct);
            }
        }

        // Stale is cleared even without a view, because the lists already hold the new data for
        // the next adapter.
        dataStale = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateFooter();
        }
    }
}
