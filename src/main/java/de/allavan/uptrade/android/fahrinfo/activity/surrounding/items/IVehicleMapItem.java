package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

/**
 * Defines an interface for map items based on a vehicle.
 *
 */
public abstract interface IVehicleMapItem extends IMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  /**
   * Return the vehicle the represents or null if this item is not based on a vehicle.
   * @return the vehicle the represents
   */
  public abstract kmVehicle getVehicle();
  }
