/*
 * When run, reloads the fragment's tickets from storage; onUserLoggedOut hands it to
 * runOnUiThread.
 */
package de.rendavia.mticket.fragment.ticketlist;

final class ReloadRunnable implements Runnable
{

    private TicketTabFragment fragment;

    ReloadRunnable(TicketTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        fragment.loadTickets();
    }
}
