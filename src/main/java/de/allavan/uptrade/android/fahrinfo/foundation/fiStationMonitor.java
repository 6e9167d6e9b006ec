package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils;
import app.storage.ParcelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the events at a specific location (StationMonitor object).
 * 
 */
public class fiStationMonitor implements Parcelable
{
  private fiDateTime desiredDatetime;

  private fiPoint   point;
  private String    responseId;

  private List<fiStationEvent> stationEvents;
  private List<fiPoint>        verifiedPoints;
  private List<fiPoint>        nearbyPoints;

  private fiAdjustments adjustments;

  /**
   * Instantiates a new station monitor.
   */
  public fiStationMonitor()
  {
    this(new fiDateTime());
  }

  /**
   * Instantiates a new station monitor.
   * 
   * @param desiredDatetime
   *          the desired time
   */
  private fiStationMonitor(fiDateTime desiredDatetime)
  {
    // The lists start empty and non-null, so clear() and the getters work on a freshly built
    // monitor.
    this.responseId = null;
    this.point = null;

    this.desiredDatetime = desiredDatetime;
    this.adjustments = new fiAdjustments();
    this.stationEvents = new ArrayList<fiStationEvent>();
    this.verifiedPoints = new ArrayList<fiPoint>();
    this.nearbyPoints = new ArrayList<fiPoint>();
  }

  public final void setPoint(fiPoint point)
  {
    this.point = point;
  }

  /**
   * Sets the adjustments.
   * 
   * @param adjustments
   *          the new adjustments
   */
  public final void setAdjustments(fiAdjustments adjustments)
  {
    this.adjustments = adjustments;
  }

  public final fiPoint getPoint()
  {
    // A missing point is replaced by fiPoint.NULL so callers need no null check.
    return this.point == null ? fiPoint.NULL
                             : this.point;
  }

  public final fiDateTime getDesiredDatetime()
  {
    return this.desiredDatetime;
  }

  /**
   * Gets the event at this point.
   * 
   * @return the requested StationEvent objects
   */
  public final List<fiStationEvent> getStationEvents()
  {
    // Station events go through ListUtils.nullToEmpty, because a list read from a parcel can be null.
    // verifiedPoints is returned as stored.
    return ListUtils.nullToEmpty(this.stationEvents);
  }

  /**
   * Gets the verified stations.
   * 
   * @return the verifiedPoints
   */
  public final List<fiPoint> getVerifiedPoints()
  {
    return this.verifiedPoints;
  }

  /**
   * Sets the desired datetime.
   * 
   * @param desiredDatetime
   *          the new desired datetime
   */
  public final void setDesiredDatetime(fiDateTime desiredDatetime)
  {
    this.desiredDatetime = desiredDatetime;
  }

  /**
   * Clear.
   */
  public final void clear()
  {
    this.stationEvents.clear();
    this.verifiedPoints.clear();
    this.nearbyPoints.clear();
  }

  /**
   * Returns the request adjustments.
   * 
   * @return the adjustments
   */
  public final fiAdjustments getAdjustments()
  {
    fiAdjustments r;

    // Recreates the adjustments when they are null, for example after setAdjustments(null) or a
    // parcel holding null, so this never returns null.
    if (this.adjustments == null)
    {
      this.adjustments = new fiAdjustments();
      r = this.adjustments;
    }
    else
    {
      r = this.adjustments;
    }

    return r;
  }

  /**
   * @return true if this station monitor has a station name
   */
  public final boolean hasNamedStation()
  {
    // Uses the raw field, so a missing point fails the instanceof check and getName() is never
    // called on null. The point needs a non-empty name or a point id.
    final fiPoint p = this.point;
    return p instanceof fiStationPoint
           && (p.getName().length() > 0 || p.hasPointId());
  }

  public fiStationMonitor(Parcel in)
  {
    // Read order is responseId, point, desired time, adjustments, then events, verified points and
    // nearby points. It must mirror writeToParcel.
    this.responseId = in.readString();
    this.point = in.readParcelable(fiPoint.class.getClassLoader());
    this.desiredDatetime = in.readParcelable(fiDateTime.class.getClassLoader());
    this.adjustments = in.readParcelable(fiAdjustments.class.getClassLoader());

    this.stationEvents = ParcelHelper.readList(in, fiStationEvent.class.getClassLoader());
    this.verifiedPoints = ParcelHelper.readList(in, fiPoint.class.getClassLoader());
    this.nearbyPoints   = ParcelHelper.readList(in, fiPoint.class.getClassLoader());
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(responseId);
    dest.writeParcelable(this.point, flags);
    dest.writeParcelable(this.desiredDatetime, flags);
    dest.writeParcelable(this.adjustments, flags);

    /* dynamic data */
    ParcelHelper.writeList(dest, this.stationEvents, flags);
    ParcelHelper.writeList(dest, this.verifiedPoints, flags);
    ParcelHelper.writeList(dest, this.nearbyPoints, flags);
  }

  public static final Parcelable.Creator<fiStationMonitor> CREATOR = new StationMonitorCreator();
}
