/*
 * Retries a purchase after a price notice. It clears the stored price for the fragment's product,
 * builds a fresh cart product, marks it as a confirmed similar purchase, and buys it at the index
 * captured at construction.
 */
package app.storage;

import android.content.DialogInterface;

import de.rendavia.mticket.model.cart.CartProduct;

final class ReloadClickListener implements DialogInterface.OnClickListener {

    private int index;
    private ProductFragment fragment;

    ReloadClickListener(ProductFragment productFragment, int position) {
        index = position;
        fragment = productFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

        fragment.cartPriceResponse.getCart().findProductById(fragment.guid).resetPrice();
        CartProduct cartProduct = fragment.buildCartProduct(false);
        // Both marks are set before purchaseCartProduct, which receives the product already
        // confirmed.
        cartProduct.markSimilarPurchase();
        cartProduct.markSimilarPurchaseConfirmed();
        fragment.purchaseCartProduct(cartProduct, index);
    }
}
