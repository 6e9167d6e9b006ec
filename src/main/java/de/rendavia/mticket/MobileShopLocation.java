/*
 * Read-only view of a shop location: a type code, identifier, name, region and geo position.
 */
package de.rendavia.mticket;

import android.location.Location;

public interface MobileShopLocation {
    int getTMSType();

    String getTMSIdentifier();

    String getTMSName();

    String getTMSRegion();

    Location getTMSGeoLocation();
}
