/*
 * Shows one tab of stored ticket metadata, either valid or expired tickets, as a list. onCreate
 * opens the ticket table, registers for session changes and fills the ticket list before any view
 * exists. onCreateView wraps that same list in an adapter. LibraryManager download callbacks
 * update the matching ticket's flags and redraw. scheduleRefresh keeps one delayed RefreshRunnable
 * pending on the view. onDestroyView cancels it and drops the adapter, so every redraw path checks
 * the adapter for null. Logging out reloads the list, and sessions with no login or an anonymous
 * login see only anonymous tickets.
 */
package de.rendavia.mticket.fragment.ticketlist;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;

import app.storage.StringResources;
import app.storage.TicketDatabase;
import app.storage.TicketMeta;
import app.storage.TicketMetaTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TicketTabFragment extends TicketListFragment implements TicketDownloadListener, TicketMetaListener,
        OnSessionChangedListener
{
    private static final String TAG = TicketTabFragment.class.getSimpleName();

    /**
     * loadTickets clears and refills this same list instead of replacing it, and onCreateView
     * passes it to the adapter.
     */
    private final List<TicketMeta> tickets = new ArrayList<>();

    /**
     * A single instance is kept so removeCallbacks can find and cancel the pending post by
     * identity.
     */
    private Runnable refreshRunnable = new RefreshRunnable(this);
    /**
     * Package-private so RefreshRunnable can reach it. It is null before onCreateView and after
     * onDestroyView.
     */
    TicketListAdapter adapter;

    private TicketMetaTable ticketStore;
    private View rootView;

    private boolean visible = true;

    public TicketTabFragment()
    {
    }

    public TicketTabFragment(TicketStatus status)
    {
        super(status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ticketStore = new TicketMetaTable(getActivity(), TicketDatabase.getInstance(getActivity()));
        MobileShopSession.addSessionListener(this);
        // ticketStore must be set first. The adapter does not exist yet, so this call only fills
        // the list without notifying or scheduling.
        loadTickets();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The parent fragment must be a TicketListFragment2, or this cast throws.
        adapter = new TicketListAdapter((TicketListFragment2) getParentFragment(),
                R.layout.fragment_ticketlist_row, tickets, "purchaseList.purchase");
        getListView().setAdapter(adapter);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        if (visible)
        {
            rootView.setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rescheduling on resume restarts the timer for the refresh that is currently due.
        scheduleRefresh();
    }

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        // The same two listeners are removed in onDetach, so callbacks arrive only while the
        // fragment is attached.
        LibraryManager.addTicketDownloadListener(this);
        LibraryManager.addTicketSyncListener(this);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        LibraryManager.removeTicketDownloadListener(this);
        LibraryManager.removeTicketSyncListener(this);
    }

    @Override
    public void onDestroyView()
    {
        // der refresh muss komplett aufgehangen werden
        if (getView() != null)
        {
            // getView can be null if no view was created. Nulling the adapter afterwards also ends
            // a RefreshRunnable that still runs.
            getView().removeCallbacks(refreshRunnable);
        }

        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        MobileShopSession.removeSessionListener(this);
        super.onDestroy();
    }

    @Override
    public void onTicketDownloadStarted(String purchaseId)
    {
        // Matches by purchase id and updates only the first matching ticket. A started download
        // means loading, no template and no error.
        for (TicketMeta ticket : tickets)
        {
            if (ticket.getPurchaseId().equals(purchaseId))
            {
                ticket.setHasTemplate(false);
                ticket.setLoading(true);
                ticket.setHasDownloadError(false);

                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                    scheduleRefresh();
                }
                break;
            }
        }
    }

    @Override
    public void onTicketDownloadFinished(String purchaseId)
    {
        for (TicketMeta ticket : tickets)
        {
            if (ticket.getPurchaseId().equals(purchaseId))
            {
                // Reads the stored row again so parameters saved by the download reach the
                // in-memory ticket; a null value keeps the old parameters.
                TicketMeta storedTicket = new TicketMetaTable(getActivity(), TicketDatabase.getInstance(getActivity()))
                        .getByPurchaseId(purchaseId);
                if (storedTicket.getParameters() != null)
                {
                    ticket.setParameters(storedTicket.getParameters());
                }
                ticket.setHasTemplate(true);
                ticket.setLoading(false);
                ticket.setHasDownloadError(false);

                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                    scheduleRefresh();
                }

                BackendManager.getActiveBackend();
                break;
            }
        }
    }

    @Override
    public void onTicketDownloadFailed(String purchaseId, int errorState)
    {
        for (TicketMeta ticket : tickets)
        {
            if (ticket.getPurchaseId().equals(purchaseId))
            {
                ticket.setHasTemplate(false);
                ticket.setLoading(false);
                // A failed download clears loading and the template and sets the error flag, so
                // the row can show the failure.
                ticket.setHasDownloadError(true);

                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                    scheduleRefresh();
                }
                break;
            }
        }
    }

    @Override
    public void onAllTicketDownloadsFinished()
    {
        // do nothing here
    }

    @Override
    public final long getNextRefreshTime()
    {
        // The time exactly one day from now is the upper bound; with no tickets it is the result.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        // at most one day ahead
        c.add(Calendar.DATE, 1);

        long nextTicket = c.getTimeInMillis();

        for (TicketMeta ticket : tickets)
        {
            // The smallest value across all tickets replaces the bound whenever it is lower.
            long curTimestamp = ticket.getRemainingMillis(getActivity(), 0);
            if (curTimestamp < nextTicket)
            {
                nextTicket = curTimestamp;
            }
        }

        return nextTicket;
    }

    @Override
    public final void reload()
    {
        loadTickets();
    }

    @Override
    public void onTicketSyncFinished(boolean changed)
    {
        updateFooter();
    }

    @Override
    public void onTicketSyncFailed(HttpResponseStatus state)
    {
        updateFooter();
    }

    @Override
    public void onTicketMetaDownloadStarted(int numberOfLoadingTickets)
    {
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> purchaseIds)
    {
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus state, List<String> purchaseIds)
    {
    }

    @Override
    public void onTicketMetaDownloadStopped()
    {
    }

    @Override
    public void onUserLoggedIn()
    {
    }

    @Override
    public void onUserLoggedOut()
    {
        // The reload goes through runOnUiThread, so the list and the adapter are changed on the UI
        // thread.
        getActivity().runOnUiThread(new ReloadRunnable(this));
    }

    @Override
    protected final CharSequence getEmptyText()
    {
        CharSequence tabTitle;
        // Only VALID and EXPIRED are handled. Credit tickets use CreditTicketListFragment, so any
        // other status throws.
        switch (getTicketStatus())
        {
            case VALID:
                tabTitle = getText(StringResources.tab_name_current_plural);
                break;
            case EXPIRED:
                tabTitle = getText(StringResources.tab_name_expired_plural);
                break;
            default:
                throw new IllegalStateException("tabId == " + getTicketStatus());
        }

        BackendManager.getActiveBackend();
        SpannableStringBuilder builder = new SpannableStringBuilder(getText(StringResources.ticketlist_empty));
        // For example, text "No %type found" becomes "No <plural title> found". If "%type" is
        // missing, typeIndex is -1 and the text is returned unchanged.
        int typeIndex = builder.toString().indexOf("%type");
        int typeEndIndex = typeIndex + "%type".length();
        if (typeIndex >= 0)
        {
            builder.replace(typeIndex, typeEndIndex, tabTitle);
        }

        return builder;
    }

    final void loadTickets()
    {
        // The list is cleared before the switch, so an unknown status throws and leaves the list
        // empty.
        tickets.clear();

        List<TicketMeta> ticketList;
        switch (getTicketStatus())
        {
            case VALID:
                ticketList = ticketStore.getAll();
                break;
            case EXPIRED:
                ticketList = ticketStore.getExpired();
                break;
            default:
                throw new IllegalStateException("tabId == " + getTicketStatus());
        }
        tickets.addAll(filterTickets(ticketList));
        // Before onCreateView the adapter is null, so only the data is refreshed.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
            scheduleRefresh();
            updateFooter();
        }
    }

    final void scheduleRefresh()
    {
        // Without a view nothing is posted; onResume and later changes schedule the refresh again.
        if (getView() == null)
        {
            return;
        }
        // Cancelling first keeps at most one refresh pending.
        getView().removeCallbacks(refreshRunnable);
        long delay = TicketListHelper.getNextUpdateDelay(getContext(), tickets);
        // A delay of -1 means no refresh is needed.
        if (delay != -1)
        {
            getView().postDelayed(refreshRunnable, delay);
        }
    }

    private List<TicketMeta> filterTickets(List<TicketMeta> ticketList)
    {
        // If mobileShopSession is not anonymous do not filter by type
        if (MobileShopSession.getAuthType(getActivity()) == MobileShopAuthType.NONE
                || MobileShopSession.getAuthType(getActivity()) == MobileShopAuthType.ANONYMOUS)
        {
            List<TicketMeta> filteredTicketList = new ArrayList<>();

            for (TicketMeta ticket : ticketList)
            {
                if (ticket.isAnonymous())
                {
                    filteredTicketList.add(ticket);
                }
            }

            return filteredTicketList;
        }

        return ticketList;
    }
}
