/*
 * Product data identified by one identifier instead of separate component identifiers.
 */
package de.rendavia.mticket;

public interface MobileShopSimpleProduct extends MobileShopProductData {
    String getTMSIdentifier();
}
