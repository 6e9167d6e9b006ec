/*
 * Dialog button listener that asks the dashboard to start a ticket sync if one is needed, then
 * dismisses the dialog.
 */
package app.storage;

import android.content.DialogInterface;

final class ResetDialogClickListener implements DialogInterface.OnClickListener
{
	private DashboardFragment	fragment;


	ResetDialogClickListener(DashboardFragment fragment)
	{
		this.fragment = fragment;
	}


	@SuppressWarnings("synthetic-access")
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.fragment.startTicketSyncIfNeeded();
		dialog.dismiss();
	}
}
