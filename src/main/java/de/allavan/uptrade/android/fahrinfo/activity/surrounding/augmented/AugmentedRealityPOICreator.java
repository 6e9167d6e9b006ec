/*
 * Parcelable creator that rebuilds AugmentedRealityPOI objects from a Parcel and allocates typed
 * arrays for them when the platform unmarshals them.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.os.Parcel;
import android.os.Parcelable;

final class AugmentedRealityPOICreator implements Parcelable.Creator
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  @Override
  public final Object createFromParcel(Parcel source)
  {
    return new AugmentedRealityPOI(source);
  }


  
  @Override
  public final Object[] newArray(int size)
  {
    // Elements start as null; the caller fills them.
    return new AugmentedRealityPOI[size];
  }
}
