package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;

import app.storage.ListUtils;
import app.storage.ParcelHelper;
import app.storage.PointDatabase;
import app.storage.PreferenceStore;
import app.storage.TextLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The model class for points or stops. A point is described by its name and
 * the geo location.
 * 
 */
public class fiSQLiteStationPoint extends fiStationPoint
{
  /**
   * Station point whose lines and vehicle-type names come from PointDatabase by stationId. They
   * are loaded lazily on first use and cached.
   */
  static transient private final String   TAG                = fiSQLiteStationPoint.class.getSimpleName();

  /**
   * hasPlatform is true for any state except -1, and isPlatformMarked only for 1. For example, a
   * state of 0 has a platform but is not marked.
   */
  static transient private final int      PLATFORM_MARK_NO   = -1;
  static transient private final int      PLATFORM_MARK_YES  = 1;

  /**
   * Marked transient, so Java serialization skips these fields. They are carried only by
   * writeToParcel and the Parcel constructor.
   */
  private transient int                   stationId;
  private transient int                   type;
  private transient int                   platform;
  private transient int                   zone;
  private transient int                   platformState;
  private transient int                   accessible;

  private transient List<fiLine>          lines;

  private transient List<String>          names;
  private transient List<String>          nameKeys;

  /**
   * Instantiates a new point.
   * 
   * @param name
   *          the name
   * @param type
   *          the type
   * @param labelShort
   *          the short label
   * @param normalizedName
   *          the simplified name
   * @param geoPosition
   *          the geo position
   * @param stationId
   *          the station id
   * @param platform
   *          the platform
   * @param zone
   *          the zone
   * @param platformState
   *          the platform state
   * @param accessible
   *          the accessiblity state
   */
  public fiSQLiteStationPoint(String name,
                              int type,
                              String labelShort,
                              String normalizedName,
                              fiGeoPosition geoPosition,
                              int stationId,
                              int platform,
                              int zone,
                              int platformState,
                              int accessible)
  {
    super(name, labelShort, normalizedName, geoPosition);
    this.stationId = stationId;
    this.type = type;
    // The type is kept in this class's own field for getTypeCode and also handed to setType for
    // the superclass.
    this.setType(type);
    // Left null so the first loadNames call fetches the keys from the database.
    this.nameKeys = null;
    this.platform = platform;
    this.zone = zone;
    this.platformState = platformState;
    this.accessible = accessible;
  }

  @Override
  public final int getTypeCode()
  {
     return this.type;
  }
  
  @Override
  public final List<String> getLabels()
  {
     // For type 0 the labels are the translated vehicle-type names at this station. Other types
     // use the superclass labels.
     if (this.type == 0)
     {
        this.loadNames();
        return this.names;
     }
     return super.getLabels();
  }

  /**
   * Loads the translated, sorted names of the vehicle types at this station.
   */
  public final void loadNames()
  {
    // Runs its body only once: after names is set, later calls return at once. Keys restored from
    // a parcel are reused instead of querying the database again.
    if (this.names == null)
    {
      if (this.nameKeys == null)
      {
        this.nameKeys = PointDatabase.getInstance().getVehicleTypes(this.stationId);
      }

      TextLookup lookup = PreferenceStore.getInstance().getTextLookup(PreferenceStore.VEHICLE_TYPES);

      List<String> keys = ListUtils.nullToEmpty(nameKeys);
      List<String> ns = new ArrayList<String>(keys.size());

      for (int i = 0; i < keys.size(); i++)
      {
        // Several keys can translate to the same text. Each name is kept once, so the keys A and B
        // both mapping to "Bus" give a single "Bus".
        String name = lookup.getOrOriginal(keys.get(i));

        if (!ns.contains(name))
        {
          ns.add(name);
        }
      }

      // Sorted with the application's label comparator. No keys gives an empty list.
      Collections.sort(ns, EosApplication.getStateManager().getTransportFilter());

      this.names = ns;
    }
  }

  /**
   * Gets the platform of the point.
   * 
   * @return the platform
   */
  public final int getPlatform()
  {
    return this.platform;
  }

  /**
   * Checks if this point actually has a platform.
   * 
   * @return true if this station point has a platform mark
   */
  public final boolean hasPlatform()
  {
    return this.platformState != PLATFORM_MARK_NO;
  }

  /**
   * Checks if this point is marked as platform.
   * 
   * @return true if this point marked as platform
   */
  public final boolean isPlatformMarked()
  {
    return this.platformState == PLATFORM_MARK_YES;
  }

  /**
   * Checks if this point is accessible or not
   * 
   * @return true if accessible, else false
   */
  public final boolean isAccessible()
  {
    // Only the value 1 counts as accessible. Every other value, including negative ones, means not
    // accessible.
    return this.accessible == 1;
  }

  /**
   * Gets lines passing through this station point.
   * 
   * @return list of transport lines
   */
  public final List<fiLine> getLines()
  {
    // Fetched once per instance. Lines restored from a parcel skip the query. Collections.sort
    // sorts in place, so the returned list must be modifiable.
    if (this.lines == null)
    {
      this.lines = PointDatabase.getInstance().getLinesForPoint(this.stationId);
      Collections.sort(this.lines);
    }

    return this.lines;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }

    fiSQLiteStationPoint other = (fiSQLiteStationPoint) obj;
    // Identity is the station id alone, and hashCode uses the same field.
    if (this.stationId != other.stationId)
    {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + this.stationId;
    return result;
  }

  /**
   * Needed according Parcelable interface.
   * 
   * @param in
   *          the incoming parcel
   */
  public fiSQLiteStationPoint(Parcel in)
  {
    // Read order after the superclass is six ints (stationId, type, platform, zone, platformState,
    // accessible), then lines, names and nameKeys. It must mirror writeToParcel.
    super(in);
    this.stationId = in.readInt();
    this.type = in.readInt();
    this.setType(this.type);
    this.platform = in.readInt();
    this.zone = in.readInt();
    this.platformState = in.readInt();
    this.accessible = in.readInt();
    
    this.lines = ParcelHelper.readList(in, fiLine.class.getClassLoader());
    this.names = in.createStringArrayList();
    this.nameKeys = in.createStringArrayList();
  }
  
  @Override
  public int describeContents()
  {
    return -1;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.stationId);
    dest.writeInt(this.type);
    dest.writeInt(this.platform);
    dest.writeInt(this.zone);
    dest.writeInt(this.platformState);
    dest.writeInt(this.accessible);
    
    ParcelHelper.writeList(dest, this.lines, flags);
    dest.writeStringList(this.names);
    dest.writeStringList(this.nameKeys);
  }

  /**
   * Using the CREATOR field for extracting a serialized Point.
   */
  public static final Parcelable.Creator<fiSQLiteStationPoint> CREATOR = new SQLiteStationPointCreator();
}
