/*
 * Fluent location value handed to the ticketing library through its MobileShopLocation getters.
 * Each setter stores its argument and returns this, and each getter returns its field unchanged.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.location.Location;

import de.rendavia.mticket.MobileShopLocation;

/**
 * Location data handed to the TMS service.
 */
public final class TmsLocation implements MobileShopLocation {

  private String identifier, region, name;
  /**
   * No setter changes the type, so getTMSType returns 0 for every instance.
   */
  private int tmsType = 0;
  /**
   * Only startTicketPurchase sets a geo location; the locations built in showTicket leave it null.
   */
  private Location geoLocation;

  public final TmsLocation setGeoLocation(Location l) {
    geoLocation = l;
    return this;
  }

  public final TmsLocation setIdentifier(String v) {
    identifier = v;
    return this;
  }

  public final TmsLocation setName(String v) {
    name = v;
    return this;
  }

  public final TmsLocation setRegion(String v) {
    region = v;
    return this;
  }

  @Override
  public final int getTMSType() {
    return tmsType;
  }

  @Override
  public final String getTMSIdentifier() {
    return identifier;
  }

  @Override
  public final String getTMSName() {
    return name;
  }

  @Override
  public final String getTMSRegion() {
    return region;
  }

  @Override
  public final Location getTMSGeoLocation() {
    return geoLocation;
  }
}
