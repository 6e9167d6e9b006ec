/*
 * Opens the ticket list filtered to TicketStatus.EXPIRED for the dashboard's activity, through
 * TickeosLibrary.showTicketList.
 */
package app.storage;

import android.view.View;

import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.fragment.ticketlist.TicketStatus;

final class ExpiredTicketsClickListener implements View.OnClickListener
{
	private DashboardFragment	fragment;


	ExpiredTicketsClickListener(DashboardFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public final void onClick(View v)
	{
		BackendConfigRegistry.getBackendConfig();
		TickeosLibrary.showTicketList(this.fragment.getActivity(), TicketStatus.EXPIRED);
	}
}
