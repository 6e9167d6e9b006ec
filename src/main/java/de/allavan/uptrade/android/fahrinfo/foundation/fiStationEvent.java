package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

/**
 * An event at a station, together with the route serving it and the point it
 * was requested for.
 * 
 */
public class fiStationEvent implements Parcelable
{
  /**
   * A station event: the vehicle event, the route serving it and the point it was requested for.
   */
  private fiEvent                   vehicleEvent;
  
  private fiVehicleRoute              route;
  private boolean                 cancelled;

  /*
   * this field restores the associated point within a trip-schedule. Way
   * points are co-ordinated with the associated event.
   */
  private fiPoint                   requestPoint;

  public fiStationEvent()
  {
  }

  /**
   * Gets the vehicle event.
   * 
   * @return the vehicle event
   */
  public final fiEvent getVehicleEvent()
  {
    // A missing event is replaced by fiEvent.NULL_EVENT, so callers never receive
    // null.
    return this.vehicleEvent == null ? fiEvent.NULL_EVENT
                                   : this.vehicleEvent;
  }

  /**
   * Associated request point.
   * 
   * @return the requestPoint
   */
  public final fiPoint getRequestPoint()
  {
    // Not null-guarded, so this returns null until a request point is set or parcelled.
    return this.requestPoint;
  }

  /**
   * @param value
   *          the point that was requested for the event
   */
  public final void setRequestPoint(fiPoint value)
  {
    this.requestPoint = value;
  }

  public final fiRoute getRoute()
  {
    // A missing route falls back to the shared invalid fiRoute.defaultRoute.
    return this.route == null ? fiRoute.defaultRoute
                             : this.route;
  }

  /**
   * @return the cancelled
   */
  public final boolean isCancelled()
  {
    return this.cancelled;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    else
    {
      if (obj == null)
      {
        return false;
      }
      else
      {
        if (this.getClass() != obj.getClass())
        {
          return false;
        }
        else
        {
          fiStationEvent other = (fiStationEvent) obj;
          // All four fields take part in equality. hashCode leaves out cancelled, which still
          // keeps equal events at equal hashes.
          if (!ObjectUtils.equal(this.vehicleEvent,
                                  other.vehicleEvent))
          {
            return false;
          }
          if (!ObjectUtils.equal(this.route, other.route))
          {
            return false;
          }
          if (!ObjectUtils.equal(this.requestPoint,
                                  other.requestPoint))
          {
            return false;
          }
          if (this.cancelled != other.cancelled)
          {
            return false;
          }
        }
      }
    }

    return true;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + (this.vehicleEvent == null ? 0 : this.vehicleEvent.hashCode());
    result = prime * result
        + (this.route == null ? 0 : this.route.hashCode());
    result = prime
        * result
        + (this.requestPoint == null ? 0 : this.requestPoint
            .hashCode());
    return result;
  }

  /**
   * Instantiates a new schedule event.
   * 
   * @param in
   *          the in
   */
  public fiStationEvent(Parcel in)
  {
    // Read order is vehicle event, route, request point, matching writeToParcel. cancelled is not
    // in the parcel, so an unparcelled event reports false.
    this.vehicleEvent = in.readParcelable(fiVehicleEvent.class.getClassLoader());
    this.route = in.readParcelable(fiVehicleRoute.class.getClassLoader());
    this.requestPoint = in.readParcelable(fiPoint.class.getClassLoader());
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeParcelable(this.vehicleEvent, flags);
    dest.writeParcelable(this.route, flags);
    dest.writeParcelable(this.requestPoint, flags);
  }

  /**
   * Creator for station events read from a parcel.
   */
  public static Parcelable.Creator<fiStationEvent> CREATOR = new StationEventCreator();

}
