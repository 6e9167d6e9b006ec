/*
 * Receives the customer data load result for CustomerDataFragment and acts only while the fragment
 * is visible. A 200 response stores the AuthLayout and its authentication flag on the fragment,
 * saves it in the arguments and fills the form. Other statuses show an error dialog whose button
 * pops the back stack, and a missing response shows the load error dialog.
 */
package app.storage;

import android.os.Bundle;

import javax.net.ssl.HttpsURLConnection;

import de.rendavia.mticket.BaseDialog;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.model.layout.AuthLayout;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;

/**
 * Handles the result of loading the customer data.
 */
final class OrderResponseCallback implements ServiceCallback<AuthLayout>
{
	/**
	 * Package-visible so PopBackStackClickListener can reach the fragment.
	 */
	final CustomerDataFragment	fragment;


	OrderResponseCallback(CustomerDataFragment fragment)
	{
		this.fragment = fragment;
	}


	@SuppressWarnings("synthetic-access")
	@Override
	public final void onResult(ServiceResult<AuthLayout> result)
	{
		if (fragment.isVisible())
		{
			fragment.getNavigationController().setMenuVisible(false);

			if (result.getResponse() != null)
			{
				final HttpResponseStatus status = result.getResponse().getStatus();

				if (status.getStatusCode() == HttpsURLConnection.HTTP_OK)
				{
					fragment.customerData = result.getData();

					fragment.authRequired = fragment.customerData.getUsedAuthentication();
					final Bundle arguments = fragment.getArguments();
					if (arguments != null)
					{
						// The arguments bundle survives fragment recreation, so the loaded data
						// stays with the fragment.
						arguments.putParcelable(CustomerDataFragment.CUSTOMER_DATA, fragment.customerData);
					}

					fragment.populateForm();
				}
				else
				{
					BaseDialog.withNeutralButton(ErrorDialog.createForStatus(fragment.mActivity, status), StringResources.dialog_set, new PopBackStackClickListener(this)).show();
				}
			}
			else
			{
				fragment.showLoadErrorDialog();
			}
		}
	}


	@Override
	public final void onCancelled()
	{
	}
}
