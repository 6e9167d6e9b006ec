/*
 * Posted with a delay by TicketTabFragment.scheduleRefresh to redraw the ticket list and then post
 * itself again.
 */
package de.rendavia.mticket.fragment.ticketlist;

final class RefreshRunnable implements Runnable
{

    private TicketTabFragment fragment;

    RefreshRunnable(TicketTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        // The adapter is null after onDestroyView, so the repeating refresh chain stops here.
        if (fragment.adapter != null)
        {
            fragment.adapter.notifyDataSetChanged();
            fragment.scheduleRefresh();
        }
    }
}
