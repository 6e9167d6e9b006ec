package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;

/**
 * Defines an interface for map items with a location.
 * 
 *
 */
public abstract interface ILocationMapItem extends IMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  /**
   * Return the location point of this item.
   * @return the location of this item
   */
  public abstract fiGeoPosition getPosition();
  }
