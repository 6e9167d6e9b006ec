package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.SpanMapLocation;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPath;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

import app.storage.MapOverlayItem;
import app.storage.ObjectUtils;

import java.util.List;

/**
 * Map item that represents a bunch of points as a path.
 *
 */
public class PathMapItem extends MapItem implements IPathMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  @Override
  public final fiGeoPath getGeoPath()
  {
    return this.path;
  }
  


  /**
   * Return the color value of this path.
   * @return color value
   */
  @Override
  public final int getColor()
  {
    return this.color;
  }
  


  /**
   * Return the line width of this path.
   * @return line width
   */
  @Override
  public final int getLineWidth()
  {
    return this.lineWidth;
  }
  


  // ============================================================================
  //
  //               Methods - overrides of superclasses
  //
  // ============================================================================

  @Override
  protected final MapLocation createLocation()
  {
    // Null when there is no path or it has no positions. Otherwise it is the bounding span of all
    // positions, with 50 passed to SpanMapLocation as is.
    MapLocation result = null;
    
    // Determine bounds of current path - if we have any
    if (this.path != null)
    {
      List<fiGeoPosition> points = this.path.getPositions();
      int                 size = points.size();
      if (size != 0)
      {
        result = new SpanMapLocation(LocationSpan.boundingOf(points), 50);
      }
    }
  
    return result;
  }
  


  @Override
  public final MapOverlayItem createOwnOverlay(MapController controller)
  {
    // The controller builds the actual overlay. Per the base contract it is never null.
    return controller.createPathItem(this);
  }
  



  // ============================================================================
  //
  //               Methods - overrides of superclasses
  //
  // ============================================================================

  @Override
  public boolean equals(Object other)
  {
    // Adds color, line width and path to the base check of class and children.
    if (other == this) return true;
    if (!super.equals(other)) return false;

    PathMapItem item = (PathMapItem)other;

    if (item.color != this.color) return false;
    if (item.lineWidth != this.lineWidth) return false;
    if (!ObjectUtils.areEqual(this.path, item.path)) return false;

    return true;
  }
  


  @Override
  public final int computeHash()
  {
    // The hash is ((base*31 + color)*31 + lineWidth)*31 + path hash. For no children, color 0,
    // width 15 and a null path: 31*31 = 961; 961*31 = 29791; +15 = 29806; *31 = 923986.
    int result = super.computeHash()*31;

    result += this.color;
    result *= 31;
    result += this.lineWidth;
    result *= 31;
    result += this.path == null ? 0 : this.path.hashCode();
    
    return result;
  }
  


  // ============================================================================
  //
  //               Methods - inherited from Parcelable-interface
  //
  // ============================================================================

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // Path, color and line width follow the base fields. The Parcel constructor reads them in the
    // same order.
    super.writeToParcel(dest, flags);

    dest.writeParcelable(this.path, flags);
    dest.writeInt(this.color);
    dest.writeInt(this.lineWidth);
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


  public PathMapItem(Parcel in)
  {
    super(in);

    this.path = in.readParcelable(fiGeoPath.class.getClassLoader());
    this.color = in.readInt();
    this.lineWidth = in.readInt();
  }



  /**
   * Constructor.
   * @param path the path this item represents
   * @param color color to use
   */
  public PathMapItem(fiGeoPath path, int color)
  {
    // By default the path has a location and is persistent.
    this(path, color, true, true);
  }

  
  
  /**
   * Constructor.
   * @param path the path this item represents
   * @param color color value to use
   * @param withLocation whether this item provides a location
   * @param persistent whether this item is persistent
   */
  public PathMapItem(fiGeoPath path, int color, boolean withLocation,
    boolean persistent)
  {
    super(withLocation, persistent);
 
    this.path = path;
    this.color = color;
    // No constructor takes a width, so every new item uses the default of 15.
    this.lineWidth = LINE_WIDTH;
  }

  

  // ============================================================================
  //
  //               Defines and variables
  //
  // ============================================================================

  /**
   * Default line width of a path.
   */
  private final static int LINE_WIDTH = 15;


  
  /**
   * Public static utils parcel creator to work with transfer of items through
   * an Intent.
   */ 
  public final static Parcelable.Creator<PathMapItem> CREATOR = new
     PathMapItemCreator();


  
  /**
   * This items backing path.
   */
  private final fiGeoPath path;
  
  
  
  /**
   * Color to use.
   */
  private final int color;


  
  /**
   * Line width in pixels.
   */
  private final int lineWidth;
  }
