/*
 * Carries two request switches and an optional array of KmAdjustmentDomain values. It moves them
 * through a parcel by packing the switches into one int ahead of the array.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustmentDomain;

public class fiRequestConfig implements Parcelable
{
  private KmAdjustmentDomain domains[];
  private boolean ticketList;
  private boolean needIntermediateEvents;

  /**
   * Instantiates a new request config.
   */
  public fiRequestConfig()
  {
    // Defaults: ticket list on, intermediate events off.
    this.ticketList = true;
    this.needIntermediateEvents = false;
  }

  public final void setDomains(KmAdjustmentDomain domains[])
  {
    this.domains = domains;
  }

  /**
   * Instantiates a new request config.
   * 
   * @param in
   *          the in
   */
  public fiRequestConfig(Parcel in)
  {
    int flags = in.readInt();

    // Bit 1 is ticketList and bit 2 is needIntermediateEvents. For example, a stored 1 gives true
    // and false, and a stored 3 gives both true.
    this.ticketList = (flags & 1) != 0;
    this.needIntermediateEvents = (flags & 2) != 0;

    // readArray yields Object[], so the elements are copied into a typed array. A null array
    // leaves domains null.
    Object[] d = in.readArray(KmAdjustmentDomain.class.getClassLoader());
    if (d != null)
    {
      this.domains = new KmAdjustmentDomain[d.length];
      System.arraycopy(d, 0, this.domains, 0, d.length);
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    int f = 0;

    if (this.ticketList)
    {
      f |= 1;
    }

    if (this.needIntermediateEvents)
    {
      f |= 2;
    }

    dest.writeInt(f);
    dest.writeArray(this.domains);
  }

  /**
   * Defines the static field CREATOR. Needed according Parcelable interface.
   * 
   */
  public static final Parcelable.Creator<fiRequestConfig> CREATOR = new RequestConfigCreator();
}
