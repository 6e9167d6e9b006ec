/*
 * Product data extended with separate identifiers for product, owner, tariff level, customer type
 * and comfort level.
 */
package de.rendavia.mticket;

public interface MobileShopProduct extends MobileShopProductData {
    String getTMSProductIdentifier();

    String getTMSProductOwnerIdentifier();

    String getTMSTariffLevelIdentifier();

    String getTMSCustomerTypeIdentifier();

    String getTMSComfortLevelIdentifier();
}
