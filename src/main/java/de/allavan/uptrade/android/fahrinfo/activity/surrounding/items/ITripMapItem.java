package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;

/**
 * Defines an interface for trip map items.
 * 
 *
 */
public abstract interface ITripMapItem extends IMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  /**
   * Return the trip of this item or null if this item is not based on a trip.
   * @return the trip the represents
   */
  public abstract fiTrip getTrip();
  }
