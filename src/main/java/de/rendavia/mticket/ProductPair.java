/*
 * Holds a catalog layout field together with the product matched to it. ProductMatcher collects
 * these pairs and builds from them a map from each field's name to its product id.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.LayoutField;

final class ProductPair {

    private LayoutField subProduct;
    private BaseProduct product;

    public ProductPair(LayoutField element, BaseProduct product) {
        this.subProduct = element;
        this.product = product;
    }

    public final LayoutField getSubProduct() {
        return this.subProduct;
    }

    public final BaseProduct getProduct() {
        return this.product;
    }
}
