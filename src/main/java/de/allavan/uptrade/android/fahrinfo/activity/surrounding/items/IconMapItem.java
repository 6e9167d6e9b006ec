/*
 * Adds an icon anchor to the map item base, defaulting to bottom center (0.5, 1) and exposed
 * through the IIconMapItem getters. The anchor is parcelled after the MapItem fields, so the
 * Parcel constructor must read the two floats in the same order after super(in) has consumed the
 * base data.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;

/**
 * An abstract base for all map items with an icon.
 *
 */
public abstract class IconMapItem extends MapItem implements IIconMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================
  
  /**
   * Reset anchor to default of 0.5/1.
   */
  public final void resetAnchor()
  {
    // Restores the same values as the field initializer.
    this.anchorX = 0.5f;
    this.anchorY = 1;
  }
  


  @Override
  public final float getAnchorX()
  {
    return this.anchorX;
  }
  


  @Override
  public final float getAnchorY()
  {
    return this.anchorY;
  }
  


  // ============================================================================
  //
  //               Methods - inherited from Parcelable-interface
  //
  // ============================================================================

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    super.writeToParcel(dest, flags);
    dest.writeFloat(this.anchorX);
    dest.writeFloat(this.anchorY);
  }
  
  
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  
  
  // ============================================================================
  //
  //               Constructor
  //
  // ============================================================================
  
  public IconMapItem(boolean withLocation, boolean persistent)
  {
    // The anchor keeps its bottom-center default; withLocation and persistent are passed to
    // MapItem unchanged.
    super(withLocation, persistent);
  }


  
  public IconMapItem(Parcel in)
  {
    super(in);
    
    // The parcelled values overwrite the defaults from the field initializer.
    this.anchorX = in.readFloat();
    this.anchorY = in.readFloat();
  }

  
  
  // ============================================================================
  //
  //               Defines and variables
  //
  // ============================================================================
  
  /**
   * The default anchor points to bottom center.
   */
  private float anchorX = 0.5f, anchorY = 1;
  }
