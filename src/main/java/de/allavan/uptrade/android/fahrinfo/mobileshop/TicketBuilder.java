/*
 * Fluent holder for a ticket product that the ticketing library reads through its
 * MobileShopProduct getters. Each setter stores its argument and returns this, so TicketLauncher
 * can chain the calls. Each getter returns its field as stored, without checks or copies.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import de.rendavia.mticket.MobileShopLocation;
import de.rendavia.mticket.MobileShopProduct;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Product data handed to the ticketing library.
 */
public final class TicketBuilder implements MobileShopProduct {

  /**
   * Reference fields that were never set read as null through their getters, and quantity reads as
   * 0.
   */
  private String productId, productOwnerId, tariffLevelId, comfortLevelId, customerTypeId, currency;
  private MobileShopLocation startLocation, viaLocation, destinationLocation;
  private List<String> tariffZoneIds;
  private Date validityBegin;
  private BigDecimal price;
  private int quantity;

  public final TicketBuilder setComfortLevel(String comfortLevelIdentifier) {
    comfortLevelId = comfortLevelIdentifier;
    return this;
  }

  public final TicketBuilder setDestination(MobileShopLocation locationIdentifier) {
    destinationLocation = locationIdentifier;
    return this;
  }

  /**
   * The price is stored as given; showTicket passes the mobile fare when the ticket has one and
   * the regular fare otherwise.
   */
  public final TicketBuilder setPrice(BigDecimal price) {
    this.price = price;
    return this;
  }

  /**
   * A later call replaces the earlier id; showTicket uses this to let the ticket ID override the
   * name.
   */
  public final TicketBuilder setProductId(String productIdentifier) {
    productId = productIdentifier;
    return this;
  }

  public final TicketBuilder setStartLocation(MobileShopLocation startLocation) {
    this.startLocation = startLocation;
    return this;
  }

  public final TicketBuilder setTariffLevel(String tariffLevelIdentifier) {
    tariffLevelId = tariffLevelIdentifier;
    return this;
  }

  /**
   * The caller's list is kept itself, not copied, so later changes to it show in
   * getTMSTariffZoneIdentifiers.
   */
  public final TicketBuilder setTariffZones(List<String> identifiers) {
    tariffZoneIds = identifiers;
    return this;
  }

  @Override
  public final int getTMSQuantity() {
    return quantity;
  }

  @Override
  public final String getTMSProductOwnerIdentifier() {
    return productOwnerId;
  }

  @Override
  public final String getTMSProductIdentifier() {
    return productId;
  }

  @Override
  public final Date getTMSValidityBegin() {
    return validityBegin;
  }

  @Override
  public final String getTMSTariffLevelIdentifier() {
    return tariffLevelId;
  }

  @Override
  public final String getTMSComfortLevelIdentifier() {
    return comfortLevelId;
  }

  @Override
  public final String getTMSCustomerTypeIdentifier() {
    return customerTypeId;
  }

  @Override
  public final List<String> getTMSTariffZoneIdentifiers() {
    return tariffZoneIds;
  }

  @Override
  public final MobileShopLocation getTMSStartLocation() {
    return startLocation;
  }

  @Override
  public final List<MobileShopLocation> getTMSViaLocations() {
    // The single via location is wrapped in an immutable one-element list; when none is set the
    // result is null, not an empty list.
    return viaLocation == null ? null : Collections.singletonList(viaLocation);
  }

  @Override
  public final MobileShopLocation getTMSDestinationLocation() {
    return destinationLocation;
  }

  @Override
  public final BigDecimal getTMSPrice() {
    return price;
  }

  @Override
  public final String getTMSCurrency() {
    return currency;
  }
}
