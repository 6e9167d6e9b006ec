/*
 * Routes the server's answer to a customer-data submission back into CustomerDataFragment. Nothing
 * happens once the fragment is no longer visible; otherwise the wait dialog is toggled and
 * navigation is restored before the result is dispatched.
 */
package app.storage;

import android.widget.Toast;

import de.rendavia.mticket.model.layout.ErrorResponse;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;

/**
 * Handles the result of submitting the customer data.
 */
final class BookingResultCallback implements ServiceCallback<ErrorResponse>
{
	private CustomerDataFragment	fragment;


	BookingResultCallback(CustomerDataFragment fragment)
	{
		this.fragment = fragment;
	}


	@SuppressWarnings("synthetic-access")
	@Override
	public final void onResult(ServiceResult<ErrorResponse> result)
	{
		if (this.fragment.isVisible())
		{
			this.fragment.toggleWaitDialog();

			this.fragment.getNavigationController().setMenuVisible(false);
			this.fragment.getNavigationController().setNavButtonEnabled(true);
			// Order matters: errors with an address suggestion open the suggestion dialog, other
			// errors are listed, suggestions without errors open the dialog, and a bare message is
			// shown. A response with none of these finishes with the returned credentials.
			if (result.getData() != null)
			{
				final ErrorResponse error = result.getData();

				if (error.hasErrors())
				{
					if (error.isAddressSuggestion())
					{
						this.fragment.showSuggestionDialog(error.getSuggestions());

					}
					else
					{
						this.fragment.showErrors(error.getErrors());
					}
				}
				else if (error.hasSuggestions())
				{
					this.fragment.showSuggestionDialog(error.getSuggestions());
				}
				else if (error.hasMessage())
				{
					this.fragment.showErrorMessage(error);
				}
				else
				{
					this.fragment.finishWithCredentials(error.getUsername(), error.getPassword());
				}
			}
			else if (result.getResponse() != null)
			{
				final HttpResponseStatus status = result.getResponse().getStatus();
				this.fragment.mActivity.onStatus(status);
			}
			else
			{
				final String msg = this.fragment.getActivity().getString(StringResources.error_unknown_try_again);
				Toast.makeText(this.fragment.mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	public final void onCancelled()
	{
		// Do nothing
	}
}
