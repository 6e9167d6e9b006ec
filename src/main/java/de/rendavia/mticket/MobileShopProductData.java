/*
 * Purchase details shared by the product interfaces: quantity, validity start, price with
 * currency, start, destination and via locations, and tariff zone identifiers.
 */
package de.rendavia.mticket;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface MobileShopProductData {
    int getTMSQuantity();

    Date getTMSValidityBegin();

    BigDecimal getTMSPrice();

    String getTMSCurrency();

    MobileShopLocation getTMSStartLocation();

    MobileShopLocation getTMSDestinationLocation();

    List<MobileShopLocation> getTMSViaLocations();

    List<String> getTMSTariffZoneIdentifiers();
}
