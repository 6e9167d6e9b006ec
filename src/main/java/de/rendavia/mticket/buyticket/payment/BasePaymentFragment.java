/*
 * Base for buy-flow fragments that add, remove or set the default payment method by sending a
 * server request while a blocking progress dialog is shown and navigation buttons are disabled.
 * Only one request is tracked at a time in pendingRequest: starting another cancels it, and
 * BasePaymentRequest.onReset clears it and hides the progress. An add result either shows a
 * confirmation or starts a redirect to an external browser or an in-app web view. Both redirect
 * paths return through onActivityResult with REQUEST_FIRST_SUB, carrying the original add body in
 * the extras, and that body is then sent again.
 */
package de.rendavia.mticket.buyticket.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.storage.BrowserHelper;
import app.storage.ItemDetailRequest;
import app.storage.LogUtils;
import app.storage.SendOrderRequest;
import app.storage.StringResources;
import app.storage.TicketDetailRequest;
import app.storage.PaymentWebViewFragment;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.InfoDialogs;
import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.model.items.PaymentOptions;
import de.rendavia.mticket.model.items.SelectedPaymentMethodList;
import de.rendavia.mticket.model.items.SelectedPaymentMethodOptions;
import de.rendavia.mticket.request.BaseHttpRequest;

public abstract class BasePaymentFragment extends BuyFlowFragment {

    /**
     * Bundle key under which startAddFlow stores the add-request body, so that onActivityResult
     * can recover it after the redirect; the class-name prefix keeps it apart from other extras in
     * the same bundle.
     */
    private static final String PAYMENT_ADD_BODY_KEY =
            BasePaymentFragment.class.getName() + ".PAYMENT_ADD_BODY";
    private static final String TAG = BasePaymentFragment.class.getSimpleName();
    /**
     * Dialog from the latest showProgress call; hideProgress sets it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Package-private so that BasePaymentRequest.onReset can compare itself with this field and
     * clear it; it decides which request's end hides the progress.
     */
    ServiceRequestTask<?> pendingRequest;

    public BasePaymentFragment() {

    }

    public BasePaymentFragment(final CartContextProvider cartContextProvider) {
        super(cartContextProvider);
    }

    @Override
    public void onStop() {
        // The running request is cancelled whenever the fragment stops, so an action started
        // before the stop has to be started again.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The dialog was shown on mActivity, so it is dismissed here if still up rather than left
        // behind after this fragment is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // REQUEST_FIRST_SUB is the request code that startAddFlow registers, so only results of the
        // add-payment flow are handled here.
        if (requestCode == BuyFlowFragment.REQUEST_FIRST_SUB) {
            // Any other result code, such as a cancelled redirect, is ignored: nothing is sent
            // again and nothing is logged.
            if (resultCode == Activity.RESULT_OK) {
                mActivity.handleIntent(data);
                // Extras are looked up under EXTRA_DATA first, then under EXTRA_EXTRAS, which is
                // where the web-view path of startAddFlow puts them.
                Bundle extras = data.getParcelableExtra(TickeosActivity.EXTRA_DATA);
                if (extras == null)
                    extras = data.getParcelableExtra(EXTRA_EXTRAS);
                if (extras != null) {
                    de.rendavia.mticket.model.items.PaymentRedirect body = extras.getParcelable(PAYMENT_ADD_BODY_KEY);
                    if (body != null) {
                        // Sends the same add body again after the redirect, so handleAddResult
                        // runs a second time on the new server answer.
                        startAddPayment(body);
                    } else {
                        LogUtils.logErrorMessage(TAG, "onActivityResult body == null");
                    }
                } else {
                    LogUtils.logErrorMessage(TAG, "onActivityResult extras == null");
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The PaymentAddRequest keeps the body, so its onSuccess can pass that body to handleAddResult
     * for a possible redirect.
     */
    protected final void startAddPayment(de.rendavia.mticket.model.items.PaymentRedirect body) {
        showProgress(StringResources.dialog_progress_wait_payment_add);
        SendOrderRequest request = new SendOrderRequest(getActivity(), body);
        PaymentAddRequest paymentRequest =
                new PaymentAddRequest(this, getActivity(), mActivity, mActivity, body);
        startRequest(paymentRequest, request);
    }

    /**
     * The result goes through PaymentRemoveRequest.onSuccess to showRemovedMessage.
     */
    protected final void startRemovePayment(PaymentMethod methodList) {
        showProgress(StringResources.dialog_progress_wait_payment_remove);
        TicketDetailRequest request = new TicketDetailRequest(getActivity(), methodList);
        PaymentRemoveRequest paymentRequest =
                new PaymentRemoveRequest(this, getActivity(), mActivity, mActivity);
        startRequest(paymentRequest, request);
    }

    /**
     * The result goes through PaymentSetDefaultRequest.onSuccess to showSetDefaultMessage.
     */
    protected final void startSetDefault(PaymentMethod methodList) {
        showProgress(StringResources.dialog_progress_wait_payment_setdefault);
        ItemDetailRequest request = new ItemDetailRequest(getActivity(), methodList);
        PaymentSetDefaultRequest paymentRequest =
                new PaymentSetDefaultRequest(this, getActivity(), mActivity, mActivity);
        startRequest(paymentRequest, request);
    }

    /**
     * Runs request through validationRequest, whose onSuccess forwards the typed result to this
     * fragment. It returns validationRequest itself, not the value that execute produced.
     */
    protected final <T> ServiceRequestTask<T> startRequest(BasePaymentRequest<T> validationRequest,
                                                           BaseHttpRequest<T> request) {
        if (pendingRequest != null) {
            // cancel a request that is still running
            pendingRequest.cancel();
        }
        // BasePaymentRequest.onReset hides the progress only when the ending task equals this
        // field.
        pendingRequest = validationRequest.execute(request);
        return validationRequest;
    }

    protected final void showProgress(final int messageId) {
        // Navigation stays disabled until hideProgress, so the user can't leave the step while a
        // request runs.
        getNavigationController().setNavButtonEnabled(false);
        String title = getResources().getString(StringResources.dialog_progress_wait_title);
        String message = getResources().getString(messageId);
        progressDialog = ProgressDialog.show(mActivity, title, message);
    }

    /**
     * Called from BasePaymentRequest.onReset once the pending request ends; with no dialog it only
     * re-enables the navigation buttons.
     */
    protected void hideProgress() {
        getNavigationController().setNavButtonEnabled(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns true if the payment method was added directly, false if a
     * redirect was started or there is no result.
     */
    protected boolean handleAddResult(final de.rendavia.mticket.model.items.PaymentRedirect body,
                                      final PaymentOptions methodOptions) {
        // A null result gives false and shows nothing; a result with browser data starts the
        // redirect and also gives false.
        if (methodOptions != null) {
            if (methodOptions.hasBrowser()) {
                startAddFlow(methodOptions.getBrowser(), body);
            } else {
                showAddedMessage(methodOptions.getMethod());
                return true;
            }
        }
        return false;
    }

    protected final void startAddFlow(final PaymentRedirect paymentRedirect,
                                      final de.rendavia.mticket.model.items.PaymentRedirect body) {
        // The body travels in these extras through either redirect path and comes back in
        // onActivityResult.
        final Bundle extras = new Bundle();
        extras.putParcelable(PAYMENT_ADD_BODY_KEY, body);
        if ("browser".equals(paymentRedirect.getType())) {
            if (paymentRedirect.getPaypalToken() != null) {
                paymentRedirect.getPaypalToken();
                BrowserHelper.startBrowser();
            }
            Uri returnUrl = body.getDoneUrl();
            // The done-URL callback is registered only when the body has a done URL, but the
            // external browser is opened in either case.
            if (returnUrl != null) {
                mActivity.openWithCallback(returnUrl, this, BuyFlowFragment.REQUEST_FIRST_SUB, extras);
            }
            BrowserHelper.startBrowser(getActivity(), Uri.parse(paymentRedirect.getRedirectUrl()));
        } else { // use internal webviewer
            // Uses the same request code as the browser path so both paths end in
            // onActivityResult.
            Uri nextUri = mActivity.buildBrowserUri(paymentRedirect, this, BuyFlowFragment.REQUEST_FIRST_SUB, body);
            String title = getString(StringResources.headline_payment_list);
            PaymentWebViewFragment
                    webFragment = new PaymentWebViewFragment(nextUri.toString(),
                    paymentRedirect.getDoneUrl(), paymentRedirect.getCancelUrl(),
                    title, true);
            // Stored under EXTRA_EXTRAS so that the fallback lookup in onActivityResult finds the
            // body.
            webFragment.initArguments().putParcelable(EXTRA_EXTRAS, extras);
            // The target fragment and request code route the web view's result back to this
            // fragment's onActivityResult.
            webFragment.setTargetFragment(this, BuyFlowFragment.REQUEST_FIRST_SUB);
            mActivity.getFragmentNavigator().replaceWithBackStack(webFragment, PaymentWebViewFragment.TAG);
        }
    }

    /**
     * Builds the added-message text from the method name; a non-empty hint appends the formatted
     * details text after one space, while a null or empty hint leaves only the first sentence.
     */
    protected final void showAddedMessage(PaymentMethod newPayment) {
        String infoMsg = String.format(getResources().getString
                (StringResources.info_payment_method_added), newPayment.getName());
        if (newPayment.getHintText() != null && newPayment.getHintText()
                                                          .length() > 0) {
            infoMsg += " " + String.format(getResources().getString
                    (StringResources.info_payment_method_added_details),
                    newPayment.getHintText());
        }
        InfoDialogs.createInfoBuilder(mActivity)
                   .setMessage(infoMsg)
                   .show();
    }

    protected void showRemovedMessage(final SelectedPaymentMethodOptions methodOptions) {
        // Shows nothing when the result or its method is null.
        if (methodOptions != null && methodOptions.getMethod() != null) {
            PaymentMethod removedPayment = methodOptions.getMethod();
            String infoMsg = getString(StringResources.info_payment_method_removed,
                    removedPayment.getName());
            InfoDialogs.createInfoBuilder(mActivity)
                       .setTitle(StringResources.menu_remove)
                       .setMessage(infoMsg)
                       .show();
        }
    }

    protected void showSetDefaultMessage(final SelectedPaymentMethodList methodList) {
        // Shows nothing when the list or its method is null.
        if (methodList != null && methodList.getMethod() != null) {
            PaymentMethod defaultPayment = methodList.getMethod();
            String infoMsg = getString(StringResources.info_payment_method_set_default,
                    defaultPayment.getName());
            InfoDialogs.createInfoBuilder(mActivity)
                       .setTitle(getText(StringResources.menu_set_default))
                       .setMessage(infoMsg)
                       .show();
        }
    }
}
