/*
 * Handles a cart price request for ProductFragment. Success passes the transaction result to the
 * fragment, and failure schedules a refresh before the default handling. On reset the progress bar
 * is hidden and the price is shown, but only while this is still the fragment's current cart price
 * task.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.ticketkauf.service.ServiceResult;

final class TicketDataCallback extends ServiceRequestTask {

    private ProductFragment fragment;

    TicketDataCallback(ProductFragment productFragment, Context context, ActionListener actionListener, ResponseStatusListener responseStatusListener) {
        super(context, actionListener, responseStatusListener);
        fragment = productFragment;
    }

    @Override
    protected final void onSuccess(Object object) {
        fragment.onCartPriceAvailable((TransactionResult) object);
    }

    @Override
    protected final void onReset() {

        // Identity check: a reset from a replaced task leaves the newer task's UI untouched.
        if (fragment.cartPriceTask == this) {
            fragment.clearCartPriceTask();
            fragment.progressBar.setVisibility(View.GONE);
            fragment.priceView.setVisibility(View.VISIBLE);
        }

        super.onReset();
    }

    @Override
    protected final void onFinished() {
        super.onFinished();
    }

    @Override
    protected final void onFailure(ServiceResult serviceResult) {
        // The refresh is scheduled before the superclass handles the failure.
        fragment.scheduleRefresh();
        super.onFailure(serviceResult);
    }
}
