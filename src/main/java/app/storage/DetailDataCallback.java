/*
 * Handles a cart price request made for one position and transaction. On success the fragment
 * takes the new price, and then checks validity with the same result and the values captured at
 * construction. On failure a refresh is scheduled before the default failure handling runs. On
 * reset the loading UI is cleared only while this is still the fragment's current cart price task.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.ticketkauf.service.ServiceResult;

final class DetailDataCallback extends ServiceRequestTask {

    private int position;
    private ProductFragment fragment;
    private Transaction transaction;

    DetailDataCallback(ProductFragment productFragment, Context context, ActionListener actionListener, ResponseStatusListener responseStatusListener, int position, Transaction transaction) {
        super(context, actionListener, responseStatusListener);
        fragment = productFragment;
        this.position = position;
        this.transaction = transaction;
    }

    @Override
    protected final void onSuccess(Object object) {
        TransactionResult transactionResult = (TransactionResult) object;
        fragment.onCartPriceAvailable(transactionResult);
        // The price is applied first; the validity check then gets the same result along with the
        // position and transaction captured at construction.
        fragment.handleCartValidityInfo(position, transaction, transactionResult);
    }

    @Override
    protected final void onReset() {
        // Identity check: a reset from a replaced task does not hide the progress of the newer
        // one.
        if (fragment.cartPriceTask == this) {
            fragment.clearCartPriceTask();
            fragment.setLoading(false);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.priceView.setVisibility(View.VISIBLE);
        }
        super.onReset();
    }

    @Override
    protected final void onFailure(ServiceResult serviceResult) {
        // The refresh is scheduled before the superclass handles the failure.
        fragment.scheduleRefresh();
        super.onFailure(serviceResult);
    }
}
