package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

/**
 * Interface for PointItems.
 * 
 *
 */
public abstract interface IPointMapItem extends IIconMapItem, ITitleMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  /**
   * Return the point of this item.
   * @return the point of this item
   */
  public abstract fiPoint getPoint();
  }
