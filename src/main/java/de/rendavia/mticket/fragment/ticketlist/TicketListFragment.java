/*
 * Base class for the pages of the TicketListFragment2 pager. It carries the page's TicketStatus
 * through the fragment arguments, inflates the shared list layout with an empty view and a footer,
 * and shows the time of the last ticket sync in that footer. Each instance registers with its
 * parent TicketListFragment2 in onCreate and unregisters in onDestroy, so it must be hosted as a
 * child of that fragment. Subclasses supply the empty text, the reload behavior and the next
 * refresh time.
 */
package de.rendavia.mticket.fragment.ticketlist;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.rendavia.mticket.backend.BackendManager;

import app.storage.StringResources;
import app.storage.SyncManager;
import app.storage.ViewIds2;

import java.util.Calendar;

/**
 * This super fragment is loaded into the {@link TicketListFragment2} pager.
 * It defines some basic methods used by it's sub-classes.
 */
public abstract class TicketListFragment extends Fragment {
    private static final String TAG = TicketListFragment.class.getSimpleName();
    /**
     * The key in the bundle that determines the status of the shown tickets.
     */
    private static final String PAGE_KEY = TicketListFragment2.class.getName() + ".PAGE";

    /**
     * The type (page) of tickets that are shown in this fragment.
     */
    private TicketStatus ticketStatus;

    /**
     * The list view that will be presented.
     */
    private ListView listView;

    /**
     * The footer text view that displays a timestamp.
     */
    private TextView footerView;

    /**
     * The visibility of the footer view.
     */
    private int footerVisibility = View.VISIBLE;

    public TicketListFragment() {
    }

    public TicketListFragment(TicketStatus ticketStatus) {
        // The status goes into the arguments because the framework recreates fragments through the
        // empty constructor and restores only their arguments. A null status falls back to VALID.
        Bundle bundle = new Bundle();
        if (ticketStatus != null) {
            bundle.putInt(PAGE_KEY, ticketStatus.getValue());
        } else {
            bundle.putInt(PAGE_KEY, TicketStatus.VALID.getValue());
        }
        this.setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        this.ticketStatus = TicketStatus.VALID;
        if (this.getArguments() != null) {
            // A stored value that matches no TicketStatus throws here instead of showing an
            // undefined page.
            int tabInt = this.getArguments().getInt(PAGE_KEY, TicketStatus.VALID.getValue());
            this.ticketStatus = TicketStatus.fromValue(tabInt);
            if (this.ticketStatus == null) {
                throw new IllegalArgumentException("tabInt == " + tabInt);
            }
        }

        TicketListFragment2 parentFragment = (TicketListFragment2) this.getParentFragment();
        // This cast fails unless the parent is a TicketListFragment2.
        parentFragment.addListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_ticketlist, container, false);

        ListView listView = (ListView) result.findViewById(ViewIds2.tickeos_ticketlist_listview);
        this.footerView = (TextView) result.findViewById(ViewIds2.tickeos_listview_footer);
        this.footerView.setVisibility(footerVisibility);

        this.listView = listView;

        TextView empty = (TextView) result.findViewById(ViewIds2.tickeos_ticketlist_empty);
        listView.setEmptyView(empty);
        empty.setText(getEmptyText());

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.updateFooter();
    }

    @Override
    public void onDestroyView() {
        // With these references cleared, updateFooter does nothing until the next onCreateView.
        footerView = null;
        listView = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ((TicketListFragment2) this.getParentFragment()).removeListener(this);

        super.onDestroy();
    }

    public final TicketStatus getTicketStatus() {
        return this.ticketStatus;
    }

    public final ListView getListView() {
        return this.listView;
    }

    protected final void updateFooter() {
        if (this.footerView != null) {
            String text;
            long lastUpdated = SyncManager.getLastTicketSync(this.getActivity().
                    getApplicationContext());
            if (lastUpdated > 0) {
                // The stored sync time is treated as a value on the uptime clock, and adding the
                // gap between wall clock and uptime converts it. For example, a sync at uptime
                // 5000 with the current uptime at 10000 yields the current wall time minus 5
                // seconds.
                lastUpdated = lastUpdated + System.currentTimeMillis() - SystemClock.uptimeMillis();
            }

            // A value that is not positive means no sync has happened, which gives the
            // never-updated text.
            if (lastUpdated > 0) {
                Calendar lastUpdatedCal = Calendar.getInstance();
                lastUpdatedCal.setTimeInMillis(lastUpdated);
                // Prints day.month.year followed by hours and minutes in 24-hour form, with each
                // conversion reading the same Calendar.
                text = this.getActivity().getString(StringResources.last_updated_at) + " "
                        + String.format("%td.%tm.%tY %tR", lastUpdatedCal, lastUpdatedCal,
                        lastUpdatedCal, lastUpdatedCal);
            } else {
                text = this.getActivity().getString(StringResources.never_updated);
            }
            BackendManager.getActiveBackend();
            this.footerView.setText(String.valueOf(text));
        }
    }

    public abstract long getNextRefreshTime();

    protected abstract CharSequence getEmptyText();

    public abstract void reload();
}
