package de.rendavia.mticket.model.catalog;

import de.rendavia.mticket.model.cart.CartProduct;

/**
 * Item that is added to cart.
 * Stores the cart item's identifier as well as the product data of the item.
 */
public final class CartItem {

    // Stores the unique identifier of the item added to the cart.
    private String identifier;

    // Stores the product data of the item added to the cart.
    private CartProduct cartProduct;

    /**
     * @return The unique identifier of this cart item.
     */
    public final String getIdentifier() {
        // This is null until setIdentifier is called. Nothing here checks that it is unique.
        return this.identifier;
    }

    /**
     * @param pIdentifier the new identifier.
     */
    public final void setIdentifier(final String pIdentifier) {
        this.identifier = pIdentifier;
    }

    /**
     * @return The cart product of this cart item.
     */
    public final CartProduct getCartProduct() {
        // This returns the stored instance itself, not a copy.
        return this.cartProduct;
    }

    /**
     * @param pCartProduct the product of the item added to the cart.
     */
    public final void setCartProduct(final CartProduct pCartProduct) {
        this.cartProduct = pCartProduct;
    }
}
