/*
 * Background cart-pricing call started by CartSummaryFragment.requestCartPrice. A successful
 * result goes to applyCartPriceResponse. On reset the task dismisses the fragment's progress
 * dialog, asks for login when logged out and refreshes the buy button.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

final class CartPriceTask  extends ServiceRequestTask {
    private CartSummaryFragment cartFragment;

    CartPriceTask(CartSummaryFragment cartFragment, Context context, ActionListener actionListener, ResponseStatusListener statusListener) {
        super(context, actionListener, statusListener);
        this.cartFragment = cartFragment;
    }

    @Override
    protected final void onSuccess(Object result) {
        TransactionResult response = (TransactionResult) result;
        CartSummaryFragment.applyCartPriceResponse(cartFragment, response);
    }

    @Override
    protected final void onReset() {
        // Only the task the fragment still holds as cartPriceTask clears that reference and
        // touches the UI, so a superseded task that resets late cannot dismiss the dialog of a
        // newer request.
        if (cartFragment.cartPriceTask == this) {
            cartFragment.cartPriceTask = null;
            if (cartFragment.progressDialog != null) {
                cartFragment.progressDialog.dismiss();
            }
            if (!MobileShopSession.isLoggedIn(getContext())) cartFragment.mActivity.requestLogin();
            cartFragment.updateBuyButtonState();
        }
        super.onReset();
    }
}
