package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class that represents a null map item that can and needs not be parcelled.
 *
 */
public final class MapItem$NullMapItem extends MapItem
{
  @Override
  public final boolean equals(Object other)
  {
    // Only the shared instance equals itself. Its hash of 0 is recomputed on each call.
    return other == this;
  }



  @Override
  public final int computeHash()
  {
    return 0;
  }



  /*
   * Public methods to support the Parcelable interface.
   */

  @Override
  public final void writeToParcel(Parcel dest, int flags) { }



  /**
   * Never persistent, so a parent reaches it only through createTransientOverlay.
   */
  @Override
  public final boolean isPersistent()
  {
    return false;
  }



  @Override
  public final int describeContents()
  {
    return 0;
  }

  
  
  /*
   * Parcel creator
   */

  public final static Parcelable.Creator<MapItem$NullMapItem> CREATOR =
          new NullMapItemCreator();



  /**
   * Creates a null item without location that is not persistent.
   */
  MapItem$NullMapItem()
  {
    // Has no location and is not persistent.
    super(false, false);
  }
  }
