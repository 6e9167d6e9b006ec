/*
 * Positive-button handler of the clear-cart dialog. It drops the transaction key, products and
 * vouchers from the request cart, and the key and vouchers from the priced response. It then
 * reprices the emptied cart.
 */
package app.storage;

import android.content.DialogInterface;

final class CartClearListener implements DialogInterface.OnClickListener {
    private CartSummaryFragment cartFragment;

    CartClearListener(CartSummaryFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        cartFragment.getCartPriceRequestBody().setTransactionKey(null);
        cartFragment.getCartPriceResponse().clearTransactionKey();
        cartFragment.getCartPriceRequestBody().getCart().getProducts().clear();
        cartFragment.getCartPriceRequestBody().getCart().clearVouchers();
        cartFragment.getCartPriceResponse().getCart().clearVouchers();
        cartFragment.requestCartPrice();
    }
}
