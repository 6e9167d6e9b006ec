/*
 * Handles the price response for the fragment's current product before buying it. It writes the
 * returned price into the product with the fragment's guid in both the price response cart and the
 * price request cart. It then rebuilds the product list and purchases the cart product at the
 * stored position. On reset it re-enables the continue and quick-buy buttons.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.price.PriceResponse;

final class FragmentDataCallback extends ServiceRequestTask {

    private ProductFragment fragment;
    private int position;

    FragmentDataCallback(ProductFragment productFragment, Context context, ActionListener actionListener, ResponseStatusListener responseStatusListener, int position) {
        super(context, actionListener, responseStatusListener);
        fragment = productFragment;
        this.position = position;
    }

    @Override
    protected final void onSuccess(Object object) {
        PriceResponse response = (PriceResponse) object;
        // Both carts get the same price before applyProductList and the purchase, which run after.
        fragment.cartPriceResponse.getCart().findProductById(fragment.guid).setPrice(response.getResult().getPrice());
        fragment.cartPriceRequest.getCart().findProductById(fragment.guid).setPrice(response.getResult().getPrice());
        fragment.applyProductList();
        fragment.purchaseCartProduct(fragment.cartProduct, position);
    }

    @Override
    protected final void onReset() {
        fragment.continueButton.setEnabled(true);
        fragment.quickBuyButton.setEnabled(true);
        super.onReset();
    }
}
