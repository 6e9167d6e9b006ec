package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelHelper;

import java.util.List;

public class fiStationPoint extends fiPoint
{
  static transient private final String TAG = fiStationPoint.class.getSimpleName();

  private List<fiStationMap> stationMaps;

  /**
   * Instantiates a new station point.
   */
  public fiStationPoint()
  {
    // Every field starts null, including the station maps.
    this(null, null, null, null);
  }

  /**
   * Instantiates a new station point.
   * 
   * @param name
   *          the name
   * @param labelShort
   *          the short label
   * @param normalizedName
   *          the normalized name
   * @param geoPosition
   *          the geo location
   */
  public fiStationPoint(String name, String labelShort, String normalizedName,
      fiGeoPosition geoPosition)
  {
    this(name, labelShort, normalizedName, geoPosition, null);
  }

  /**
   * Instantiates a new station point.
   * 
   * @param name
   *          the name
   * @param labelShort
   *          the short label
   * @param normalizedName
   *          the normalized name
   * @param geoPosition
   *          the geo location
   * @param maps
   *          the list of maps
   */
  public fiStationPoint(String name, String labelShort, String normalizedName,
      fiGeoPosition geoPosition, List<fiStationMap> maps)
  {
    super(name, labelShort, normalizedName, geoPosition);
    this.stationMaps = maps;
  }

  @Override
  public int getTypeCode()
  {
    return 0;
  }

  /**
   * Sets the station maps.
   * 
   * @param value
   *          the list of maps
   */
  public final void setStationMaps(List<fiStationMap> value)
  {
    this.stationMaps = value;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    // The cast below relies on super.equals returning false for objects that are not
    // fiStationPoint instances.
    if (!super.equals(obj))
    {

      return false;
    }

    fiStationPoint other = (fiStationPoint) obj;
    // hashCode is the superclass's, so this check cannot reject anything super.equals accepted.
    // Station maps never affect equality.
    if (this.hashCode() != other.hashCode())
    {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode()
  {
    // Delegates to the superclass so equal points keep equal hashes. Station maps are deliberately
    // not part of the hash.
    return super.hashCode();
  }

  /**
   * Instantiates a new station point.
   * 
   * @param in
   *          the incoming parcel
   */
  public fiStationPoint(Parcel in)
  {
    super(in);
    // The maps are read after the superclass fields, the same order writeToParcel writes them.
    this.stationMaps = ParcelHelper.readList(in, fiStationMap.class.getClassLoader());
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    super.writeToParcel(dest, flags);
    ParcelHelper.writeList(dest, this.stationMaps, flags);
  }

  /**
   * Using the CREATOR field for extracting a serialized StationPoint.
   */
  public static final Parcelable.Creator<fiStationPoint> CREATOR = new StationPointCreator();
}
