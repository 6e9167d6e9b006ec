/*
 * Pager adapter for the ticket list tabs. The constructor fixes the tab order once: valid, then
 * credit only if the active backend shows ticket previews, then expired. getItem and getPageTitle
 * look up the status at a position in that list and map it to a fragment or a title.
 * getTabPosition and getTabAt convert between statuses and positions. A status with no mapping
 * throws an IllegalStateException whose message lists the tab, the current tabs, the handled
 * statuses and all enum values.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.rendavia.mticket.backend.BackendManager;

import app.storage.ListUtils;
import app.storage.StringResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TicketListPagerAdapter extends FragmentPagerAdapter
{
    private static final String TAG = TicketListPagerAdapter.class.getSimpleName();

    /**
     * Page position equals index in this list, so its order decides the tab order.
     */
    private final ArrayList<TicketStatus> tabs = new ArrayList<>();
    private final Context context;

    public TicketListPagerAdapter(Context context, FragmentManager fm)
    {
        super(fm);

        this.context = context;

        this.tabs.add(TicketStatus.VALID);
        // With previews EXPIRED sits at position 2; without them CREDIT is absent and EXPIRED
        // moves to position 1.
        if (BackendManager.getActiveBackend().showsTicketPreview())
        {
            this.tabs.add(TicketStatus.CREDIT);
        }
        this.tabs.add(TicketStatus.EXPIRED);
    }

    @Override
    public Fragment getItem(int i)
    {
        TicketStatus ticketStatus = tabs.get(i);
        switch (ticketStatus)
        {
            case VALID:
            case EXPIRED:
                // Both share one fragment class; the status passed in decides which query its
                // loadTickets runs.
                return new TicketTabFragment(ticketStatus);
            case CREDIT:
                return new CreditTicketListFragment(ticketStatus);
            default:
                // Every status added in the constructor has a case, so this is reached only for a
                // status outside those three.
                throw unknownTabError(ticketStatus);
        }
    }

    @Override
    public int getCount()
    {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        TicketStatus ticketStatus = tabs.get(position);
        switch (ticketStatus)
        {
            case VALID:
                return getTabTitle(StringResources.tab_name_current);
            case EXPIRED:
                return getTabTitle(StringResources.tab_name_expired);
            case CREDIT:
                return getTabTitle(StringResources.tab_name_credit);
            default:
                throw unknownTabError(ticketStatus);
        }
    }

    private String getTabTitle(int titleId)
    {
        // Titles are uppercased with German rules whatever the device locale is.
        return context.getString(titleId).toUpperCase(Locale.GERMANY);
    }

    public final int getTabPosition(TicketStatus ticketStatus)
    {
        // Returns -1 for a status with no tab, for example CREDIT when previews are off.
        return tabs.indexOf(ticketStatus);
    }

    public final TicketStatus getTabAt(int position)
    {
        // Positions outside 0 to getCount()-1 make ArrayList.get throw IndexOutOfBoundsException.
        return tabs.get(position);
    }

    private IllegalStateException unknownTabError(TicketStatus ticketStatus)
    {
        return new IllegalStateException("tab=" + describeTab(ticketStatus)
                + " tabs=" + describeTabs(tabs)
                + " known=" + describeTabs(ListUtils.listOf(new TicketStatus[]{
                TicketStatus.VALID,
                TicketStatus.CREDIT,
                TicketStatus.EXPIRED}))
                + " enumValues=" + describeTabs(Arrays.asList(TicketStatus.values())));
    }

    private static String describeTabs(List<TicketStatus> tabs)
    {
        StringBuilder builder = new StringBuilder("[");
        for (TicketStatus tab : tabs)
        {
            // Anything beyond the opening "[" means an entry is already written, so every entry
            // except the first gets a leading separator.
            if (builder.length() > 1)
            {
                builder.append(", ");
            }
            builder.append(describeTab(tab));
        }
        return builder.append("]").toString();
    }

    private static String describeTab(TicketStatus tab)
    {
        // The identity hash tells apart two instances whose toString and value print the same.
        return tab == null
                ? "null"
                : "Tab@" + System.identityHashCode(tab)
                + "{" + tab.toString() + "(" + tab.getValue() + ")}";
    }
}
