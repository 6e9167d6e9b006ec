/*
 * Background task for PaymentLoginFragment's order request. On success it returns the transaction
 * result and the original request body to the caller, then leaves the screen. On reset it clears
 * the fragment's pending-request field.
 */
package app.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.cart.TransactionResult;

final class PaymentLoginRequestCallback extends ServiceRequestTask<TransactionResult> {

    private PaymentLoginFragment loginFragment;

    PaymentLoginRequestCallback(PaymentLoginFragment loginFragment, Context context, ActionListener actionListener, ResponseStatusListener statusListener) {
        super(context, actionListener, statusListener);
        this.loginFragment = loginFragment;
    }

    @Override
    protected final void onSuccess(TransactionResult response) {
        // Both extras travel in one Intent, under the keys that PaymentLoginFragment declares for
        // callers.
        Intent extras = new Intent();
        extras.putExtra(PaymentLoginFragment.EXTRA_CART_PRICE_RESPONSE, response);
        extras.putExtra(PaymentLoginFragment.EXTRA_REQUEST_BODY, loginFragment.requestBody);

        loginFragment.deliverResult(Activity.RESULT_OK, extras);
        // Delivered before popping, so the result reaches the caller even though this screen is
        // removed.
        loginFragment.getEosFragmentManager().popBack();
    }

    @Override
    protected final void onReset() {
        // A newer request may already have replaced this one. It is cleared only while it is still
        // the current task.
        if (loginFragment.pendingRequest == this) {
            loginFragment.pendingRequest = null;
        }
        super.onReset();
    }

}
