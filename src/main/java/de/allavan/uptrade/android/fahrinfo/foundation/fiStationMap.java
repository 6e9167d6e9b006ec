/*
 * Holds a station map's file size, map name, file name and MIME type, and moves them through a
 * parcel. Of these fields, only the file name can be read back by other code.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelHelper;

/**
 * Model class for station maps.
 * 
 */
public class fiStationMap implements Parcelable
{
  static transient private final String   TAG = fiStationMap.class.getSimpleName();

  private int                            fileSize;
  private String                         mapName;
  private String                         fileName;
  private String                         mimeType;

  /**
   * Instantiates a new station map.
   */
  public fiStationMap()
  {
  }

  public final String getFileName()
  {
    return this.fileName;
  }

  /**
   * Instantiates a new station map.
   * 
   * @param in
   *          the in
   */
  public fiStationMap(Parcel in)
  {
    ParcelHelper.readHeader(in);
    // Fields are read in the order writeToParcel writes them: size, map name, file name, then MIME
    // type.
    this.fileSize = in.readInt();
    this.mapName = in.readString();
    this.fileName = in.readString();
    this.mimeType = in.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.fileSize);
    dest.writeString(this.mapName);
    dest.writeString(this.fileName);
    dest.writeString(this.mimeType);
  }

  /**
   * Static factory for the StationMap object.
   */
  public static Parcelable.Creator<fiStationMap> CREATOR = new StationMapCreator();
}
