package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPath;

/**
 * Defines interface for path map items.
 *
 */
public abstract interface IPathMapItem extends IMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  /**
   * Return the geo path.
   * @return the path this item represents
   */
  public abstract fiGeoPath getGeoPath();
  
  
  
  /**
   * Return the color to use when rendering.
   */
  public abstract int getColor();
  
  
  
  /**
   * Return the line width to use when rendering.
   */
  public abstract int getLineWidth();
  }
