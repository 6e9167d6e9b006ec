package de.allavan.uptrade.android.fahrinfo.foundation;

import com.google.gson.JsonParseException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.fiKmC2gRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.fiKmEcRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.fiKmTaxiRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import app.storage.ParcelHelper;
import app.storage.Product;
import app.storage.ProviderRegistry;
import app.storage.RouteTab;

import java.util.Collections;
import java.util.List;

/**
 * The abstract class Route with all fields and methods a certain route has to
 * provide.
 * 
 */
public abstract class fiRoute implements Parcelable, Validatable
{
  /**
   * Cached from getType() during construction, while the subclass's own fields are still unset.
   * getType() must therefore return a constant that does not depend on subclass state.
   */
  private int         type;
  private fiGeoPath   geoPath;

  /**
   * Shared fallback route that reports itself invalid, so code handed it instead of null can tell
   * it is not a real route.
   */
  public static final fiRoute defaultRoute = new fiUnknownRoute()
  {
    @Override
    public boolean isValid()
    {
      return false;
    }
  };

  /**
   * Instantiates a new route.
   */
  public fiRoute()
  {
    this(new fiGeoPath());
  }

  /**
   * Instantiates a new route.
   * 
   * @param objectPath
   *          the geo path of the route
   */
  public fiRoute(fiGeoPath objectPath)
  {
    this.type = getType();
    this.geoPath = objectPath;
  }

  /**
   * Instantiates a route from a parcel.
   * 
   * @param in
   *          the incoming parcel
   */
  public fiRoute(Parcel in)
  {
    this.type = getType();
    ParcelHelper.readHeader(in);
    this.geoPath = in.readParcelable(fiGeoPath.class.getClassLoader());
  }

  /**
   * Gets the code identifying the route's type.
   * 
   * @return the type
   */
  public abstract int getType();

  /**
   * Gets the name.
   * 
   * @return the name
   */
  public abstract String getName();

  /**
   * Gets the label.
   * 
   * @return the label
   */
  public String getLabel()
  {
    // Provider name looked up from the start and end ids. Returns null when no provider matches.
    Product prod = ProviderRegistry.getInstance().findProvider(this.getStartId(), this.getEndId());
    return prod != null ? prod.getName() : null;
  }

  /**
   * Gets the line.
   * 
   * @return the line
   */
  public fiLine getLine()
  {
    return fiLine.NULL;
  }

  /**
   * Gets the rank.
   * 
   * @return the rank
   */
  public int getRank()
  {
    // Default rank for routes that do not override it.
    return -1;
  }

  /**
   * Gets the events.
   * 
   * @return the events
   */
  public List<fiEvent> getEvents()
  {
    return Collections.emptyList();
  }

  /**
   * Returns a hint about the route type as icon.
   * 
   * @return the icon
   */
  public abstract Drawable getIcon(int type, boolean large);

  /**
   * Gets the stops.
   * 
   * @return the stops
   */
  public abstract RouteTab getStops();

  /**
   * Gets the description.
   * 
   * @return the description
   */
  public abstract String getDescription(int type, Resources res);

  /**
   * Checks if the route is accessible.
   * 
   * @return if the route is accessible
   */
  public abstract boolean isAccessible();

  /**
   * Checks if the route is accessible for the given value.
   * 
   * @return true, if successful
   */
  public abstract boolean isAccessibleAt(int importance);

  /**
   * Gets the start identifier.
   * 
   * @return the startId
   */
  public abstract int getStartId();

  /**
   * Gets the end identifier.
   * 
   * @return the endId
   */
  public abstract int getEndId();

  public abstract boolean isDirect();

  public abstract boolean isCancelable();

  /**
   * Gets the default color. Use it for the map polyline.
   * 
   * @return the default color
   */
  public int getDefaultColor()
  {
    return EosApplication.getInstance().getResources().getColor(R.color.googlemaps_path);
  }

  /**
   * Get the preferred color for a polyline representing the route.
   * Defaults to the default color.
   * 
   * @param step
   *          index of the route's step
   * 
   * @return the color
   */
  public int getColor(int step)
  {
    // The step index is ignored here, so every step gets the default color. Subclasses may vary
    // the color per step.
    return getDefaultColor();
  }

  /**
   * Gets the geo path (map points).
   * 
   * @return the map point objects
   */
  public final fiGeoPath getGeoPath()
  {
    // geoPath can be null, for example when a null path was parcelled, so it goes through
    // fiGeoPath.ofNullable.
    return fiGeoPath.ofNullable(this.geoPath);
  }

  /**
   * Gets the vehicle.
   * 
   * @return the vehicle
   */
  public kmVehicle getVehicle()
  {
    return kmVehicle.NULL_VEHICLE;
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

    fiRoute other = (fiRoute) obj;
    // Routes are equal when they have the exact same class and type code. Geo path and stops are
    // not compared. hashCode uses getType() to stay consistent.
    if (this.type != other.type)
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
    result = prime * result + this.getType();
    return result;
  }

  /**
   * Find class for a given type code.
   * 
   * @param type
   *          The route type
   * 
   * @return The matching class
   */
  public static Class<? extends fiRoute> getRouteClass(int type)
  {
    // Maps a type code back to its class, the inverse of each subclass's getType(). For example, 3
    // gives fiKmTaxiRoute and -1 gives fiUnknownRoute. Any other code throws JsonParseException.
    switch (type)
    {
      case 0:
        return fiFootRoute.class;
      case 1:
        return fiVehicleRoute.class;
      case 2:
        return fiKmC2gRoute.class;
      case 3:
        return fiKmTaxiRoute.class;
      case 4:
        return fiKmEcRoute.class;
      case -1:
        return fiUnknownRoute.class;
      default:
        throw new JsonParseException("Unknown type " + type);
    }
  }

  @Override
  public int describeContents()
  {
    return this.getType();
  }

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    out.writeParcelable(this.geoPath, flags);
  }
}
