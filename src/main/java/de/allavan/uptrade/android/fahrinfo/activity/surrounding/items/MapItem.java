package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;

import app.storage.CompositeOverlay;
import app.storage.ListUtils;
import app.storage.MapOverlayItem;
import app.storage.ObjectUtils;
import app.storage.ParcelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all map items.
 *
 */
public class MapItem implements IMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  @Override
  public final boolean isValid()
  {
    // Every map item reports valid.
    return true;
  }



  @Override
  public boolean isPersistent()
  {
    return this.persistent;
  }
  


  /**
   * Without a location this returns null. Otherwise it returns the item's own location unioned
   * with every non-null child location. If the own location is null, the first non-null child
   * location becomes the start. Example: own null, children null, B, C gives B union C.
   */
  @Override
  public final MapLocation getLocation()
  {
    MapLocation merged = null;
    
    if (!this.hasLocation) merged = null;
    // Otherwise create our own location
    else
    {
      merged = createLocation();
    
      // And merge our children in
      List<? extends IMapItem> children = getChildren();
      // getChildren is used, so subclasses that override it (such as merged child lists) are
      // included. The result must not be null.
      int s = children.size();
      for (var i = 0;i < s;++i)
      {
        IMapItem current = children.get(i);
        MapLocation childLocation = current.getLocation();
        if (merged != null) 
        {
          if (childLocation != null) merged = merged.union(childLocation);
        }
        else merged = childLocation;
      }
    }
    
    return merged;
  }


  
  /**
   * (Re-)create this items own location.
   * @return a new location object or null if no location
   */
  protected MapLocation createLocation()
  {
    return null;
  }  
  


  /**
   * Only non-persistent children count, and the item's own overlay is left out. One result is
   * returned as is. A second one wraps both in a new CompositeOverlay. If a child already returns
   * a CompositeOverlay, that object is reused and earlier results are added into it.
   */
  @Override
  public final MapOverlayItem createTransientOverlay(MapController controller)
  {
    MapOverlayItem         value = null;
    CompositeOverlay composite = null;

    // Go through children and merge the overlays of those that are not
    // persistent
    List<? extends IMapItem> children = getChildren();
    int count = children.size();
    for (var i = 0;i < count;++i)
    {
      IMapItem current = children.get(i);
      
      // Only interested in non-persistent children here
      if (current.isPersistent()) continue;
      
      MapOverlayItem localValue = current.createOverlay(controller);
      if (localValue != null)
      {
        if (composite != null) composite.addItem(localValue);
        else if (localValue instanceof CompositeOverlay)
        {
          composite = (CompositeOverlay) localValue;
          if (value != null) composite.addItem(value);
          value = composite;
        }
        else if (value != null)
        {
          composite = new CompositeOverlay();
          composite.addItem(value);
          composite.addItem(localValue);
          value = composite;
        }
        else value = localValue;
      }
    }

    return value;
  }



  /**
   * Only persistent children are recursed into, so non-persistent descendants never appear here.
   * Even a single child overlay is wrapped in a CompositeOverlay. The item's own overlay is
   * returned alone if no child produced one; otherwise it is added last.
   */
  @Override
  public final MapOverlayItem createOverlay(MapController controller)
  {
    MapOverlayItem      own = createOwnOverlay(controller);
    CompositeOverlay composite = null;
    MapOverlayItem      value = null;

    // Go through children and recurse to merge them in
    List<? extends IMapItem> children = getChildren();
    int count = children.size();
    for (var i = 0;i < count;++i)
    {
      IMapItem current = children.get(i);
      
      // Only interested in persistent children here
      if (!current.isPersistent()) continue;
      
      MapOverlayItem localValue = current.createOverlay(controller);
      if (localValue != null)
      {
        if (value == null) composite = new CompositeOverlay();
        composite.addItem(localValue);
        value = composite;
      }
    }

    // Merge our own overlay in
    if (own != null)
    {
      if (value == null) value = own;
      else composite.addItem(own);
    }

    return value;
  }
  

  
  /**
   * Return own overlay representation of this item. May be overwritten by 
   * subclasses, the returned overlay item is then merged with child items.
   * @param mapController the controller, never null
   * @return the item to represent this object to the UI, may be null to indicate
   *         an invisible item
   */
  protected MapOverlayItem createOwnOverlay(MapController mapController)
  {
    return null;
  }
  


  @Override
  public List<? extends IMapItem> getChildren()
  {
    // Callers here call size() on the result without a null check.
    return ListUtils.nullToEmpty(this.children);
  }
  


  /**
   * Make this item a parent of the given item.
   * @param item the child item to add, must not be null
   * @return true if item has actually been added (which requires an item that
   *         is not already part of the internal children list)
   */
  public final boolean addChild(IMapItem item)
  {
    // Children are part of the cached hash, so adding one after hashCode would silently change an
    // item already stored in a hash-based collection.
    if (this.hashComputed) throw new IllegalStateException("Adding items after hashCode is disallowed");

    List<IMapItem> list = this.children;
    // The list is created lazily. Items equal to one already present are rejected.
    if (list == null) list = this.children = new ArrayList<IMapItem>();
    else if (list.contains(item)) return false;

    return list.add(item);
  }



  // ============================================================================
  //
  //               Methods - overrides of superclasses
  //
  // ============================================================================

  @Override
  public String toString()
  {
    // Produces e.g. "ClassName{children=null persistent=true withLoc=true}".
    StringBuilder builder = new StringBuilder();

    builder.append(getClass().getName());
    builder.append("{");
    appendFields(builder);
    builder.append("}");

    return builder.toString();
  }
  
  
  
  /**
   * Initialize the string builder for this item.
   * @param builder a string builder to append additional fields to, never null
   */
  protected void appendFields(StringBuilder builder)
  {
    // Prints the child count, or "null" if no child was ever added.
    builder.append("children=").append(this.children == null ? "null" : String.valueOf(this.children.size()));
    builder.append(" persistent=").append(this.persistent);
    builder.append(" withLoc=").append(this.hasLocation);
  }



  /**
   * Requires the exact same class and equal children. The hasLocation and persistent flags take no
   * part.
   */
  @Override
  public boolean equals(Object other)
  {
    if (other == this) return true;
    if (other == null) return false;
    if (getClass() != other.getClass()) return false;

    //Cast object and compare our fields
    MapItem map = (MapItem) other;

    if (!ObjectUtils.areEqual(this.children, map.children)) return false;

    return true;
  }



  /**
   * A computed value of 0 is never cached, so such items recompute on every call. The cache is not
   * parcelled.
   */
  @Override
  public final int hashCode()
  {
    int hash = this.cachedHash;
    if (hash == 0)
    {
      this.hashComputed = true;
      hash = this.cachedHash = computeHash();
    }

    return hash;
  }

  

  /**
   * Compute the hash code for this object.
   * @return the hash code for this
   */
  protected int computeHash()
  {
    // No children gives 31. Subclasses multiply this by 31 before adding their own fields.
    int result = this.children == null ? 0 : this.children.hashCode();
    result += 31;
    
    return result;
  }
  


  // ============================================================================
  //
  //               Methods - inherited from Parcelable-interface
  //
  // ============================================================================

  @Override
  public int describeContents()
  {
    return 0;
  }


  
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // Order hasLocation, persistent, children must match the Parcel constructor. Booleans are
    // written as 1 or 0.
    dest.writeInt(this.hasLocation ? 1 : 0);
    dest.writeInt(this.persistent ? 1 : 0);
    ParcelHelper.writeList(dest, this.children, flags);
  }


  
  // ============================================================================
  //
  //               Constructor
  //
  // ============================================================================
  
  
  public MapItem(boolean hasLocation, boolean persistent)
  {
    super();

    this.hasLocation = hasLocation;
    this.persistent = persistent;
  }

  
  
  /**
   * By default an item has a location and is persistent.
   */
  public MapItem()
  {
    this(true, true);
    }
  

  
  /**
   * hashComputed starts false again, so children may be added to an unparcelled copy.
   */
  public MapItem(Parcel in)
  {
    this.hasLocation = in.readInt() != 0;
    this.persistent = in.readInt() != 0;
    this.children = ParcelHelper.readList(in, IMapItem.class.getClassLoader());
  }

  
  
  // ============================================================================
  //
  //               Defines and variables
  //
  // ============================================================================
  
  /**
   * Creator of this object.
   */
  public final static Parcelable.Creator<MapItem> CREATOR = new MapItemCreator();
  
  
  
  /**
   * Instance of a null map item that can and needs not be parcelled.
   */
  public final static NullMapItem NULL_ITEM = new NullMapItem();
  

  
  /**
   * Does item support obtain a location, i.e. a bounding box of it sort.
   */
  private boolean hasLocation;


  
  /**
   * This item is persistent.
   */
  private boolean persistent;
  


  /** Children this item has */
  private List<IMapItem> children;

  /** Cached hash */
  private int cachedHash = 0; 
  
  
  /**
   * Indicates if hash has already been computed.
   */
  private boolean hashComputed = false;


  

  /**
   * Class that represents a null map item that can and needs not be parcelled.
   *
   */
  public static final class NullMapItem extends MapItem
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

    public final static Parcelable.Creator<NullMapItem> CREATOR =
            new NullMapItemCreator();



    /**
     * Creates a null item without location that is not persistent.
     */
    NullMapItem()
    {
      // Has no location and is not persistent.
      super(false, false);
    }
  }
}
