/*
 * Clears the adapter's beacon info, then rebuilds every shown page without beacon colors or the
 * security code.
 */
package de.rendavia.mticket.ticket;

final class PageRefreshRunnable implements Runnable {
    private TicketPageAdapter adapter;

    PageRefreshRunnable(final TicketPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.securityInfo = null;
        adapter.notifyDataSetChanged();
    }
}
