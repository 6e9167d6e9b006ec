package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

/**
 * Defines interface for items with title and subtitle.
 *
 */
public abstract interface ITitleMapItem extends IMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  /**
   * Return the title base for this item.
   * @return the title of this item or null if untitled
   */
  public abstract String getTitle();
  

  
  /**
   * Return the subtitle of this item.
   * @return the subtitle of this item or null if untitled
   */
  public abstract String getSubtitle();
  }
