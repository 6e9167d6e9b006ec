package de.rendavia.mticket.model.catalog;

import java.util.Map;

/**
 * This class declares a product container which represents a map of
 * products with their unique reference string as a key.
 */
public class ProductHolder {


    // Stores the unique reference of the product as key, and the baseProduct as value.
    private Map<String, BaseProduct> products;

    /**
     * @return A map with the unique reference of the product and the matching baseProduct.
     */
    public final Map<String, BaseProduct> getProducts() {
        // This returns the stored map itself, which is null until it has been populated. Changes
        // to it affect this holder.
        return this.products;
    }
}
