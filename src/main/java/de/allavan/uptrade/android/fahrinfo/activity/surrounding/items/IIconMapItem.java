package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import app.storage.PointIconFactory;

/**
 * Defines an interface for items with an icon.
 *
 */
public abstract interface IIconMapItem extends ILocationMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  /**
   * Return the anchor x coordinate.
   * @return the anchor x coordinate
   */
  public abstract float getAnchorX();
  

  
  /**
   * Return the anchor y coordinate.
   * @return the anchor y coordinate
   */
  public abstract float getAnchorY();
  

  
  /**
   * Pass the details of this item to the given factory.
   * @param builder the factory to update, must not be null
   */
  public abstract void fillDetails(PointIconFactory builder);
  }
