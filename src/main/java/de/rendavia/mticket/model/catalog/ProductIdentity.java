package de.rendavia.mticket.model.catalog;

/**
 * Common id contract for products and objects that belong to a product.
 */
public interface ProductIdentity {

    /**
     * This method returns the ID of this object.
     *
     * @return The ID of the product this object belongs to.
     */
    int getProductId();

}
