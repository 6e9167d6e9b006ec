package de.rendavia.mticket.model.price;

import de.rendavia.mticket.model.cart.CartProduct;

/**
 * Answer of a price request for one cart product: the product with its price.
 */
public class PriceResponse {

    private CartProduct result;

    public final CartProduct getResult() {
        return result;
    }
}
