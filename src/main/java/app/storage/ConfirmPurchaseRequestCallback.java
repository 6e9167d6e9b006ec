/*
 * Background task that sends the confirmed purchase for ConfirmPurchaseFragment and reports the
 * outcome back through that fragment. On success it passes the returned checkout context on for
 * buy handling. On reset it clears the fragment's login state and purchase dialog. On failure it
 * shows an error and removes the session's confirmation mark.
 */
package app.storage;

import android.content.Context;

import java.net.HttpURLConnection;

import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.checkout.CheckoutContext;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.ticketkauf.service.ServiceResult;

final class ConfirmPurchaseRequestCallback extends ServiceRequestTask<CheckoutContext> {

    private ConfirmPurchaseFragment fragment;

    ConfirmPurchaseRequestCallback(ConfirmPurchaseFragment fragment, Context context, ActionListener actionListener, ResponseStatusListener statusListener) {
        super(context, actionListener, statusListener);
        this.fragment = fragment;
    }

    @Override
    protected final void onSuccess(CheckoutContext response) {
        // The fragment's original checkout is passed along with the server's response.
        fragment.handleProductBuyInfo(fragment.getConFragment(), fragment.purchase, response);
    }

    @Override
    protected final void onReset() {
        // Mirrors ConfirmPurchaseFragment.onNetworkError so that both end the request the same
        // way.
        fragment.onPostLogin();
        fragment.triggerPurchaseDialog(false);
    }

    @Override
    protected final void handleErrorResponse(RequestResponse requestResponse) {
    }

    @Override
    protected final void onFailure(ServiceResult serviceResult) {
        // The cast is unchecked; it relies on this task's result type being CheckoutContext.
        HttpResponseStatus status = ((ServiceResult<CheckoutContext>) serviceResult).getResponse().getStatus();
        // A 401 here means the confirmation credentials were rejected, so a titled dialog with the
        // wrong-confirmation text is shown. Other statuses go to the fragment's network error
        // dialog, which onCreateView must already have created.
        if (status.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            CharSequence errorTitle = fragment.getActivity().getText(StringResources.error_wrong_confirm_auth_title);
            CharSequence errorMsg = fragment.getActivity().getText(StringResources.error_wrong_confirm_auth);

            ErrorDialog.createTitledBuilder(fragment.getActivity())
                    .setTitle(errorTitle)
                    .setMessage(errorMsg)
                    .show();
        } else {
            fragment.loginErrorHandler.onStatus(status);
        }
        // Something went wrong, reset the request confirmation information
        MobileShopSession.resetPurchaseConfirmed(fragment.mActivity, true);
    }
}
