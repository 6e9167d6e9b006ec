/*
 * Closes the dialog, then finishes the customer data fragment with the username and password from
 * the ErrorResponse captured at construction.
 */
package app.storage;

import android.content.DialogInterface;

import de.rendavia.mticket.model.layout.ErrorResponse;

final class ConfirmDismissClickListener implements android.content.DialogInterface.OnClickListener
{
	private CustomerDataFragment	fragment;
	private ErrorResponse			result;


	ConfirmDismissClickListener(CustomerDataFragment fragment, ErrorResponse result)
	{
		this.fragment = fragment;
		this.result = result;
	}


	@SuppressWarnings("synthetic-access")
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		this.fragment.finishWithCredentials(this.result.getUsername(), this.result.getPassword());
	}
}
