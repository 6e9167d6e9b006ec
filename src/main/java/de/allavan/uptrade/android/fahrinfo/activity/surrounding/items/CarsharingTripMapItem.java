package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPath;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import app.storage.ObjectUtils;
import app.storage.PointIconFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Map item for a trip of a vehicle.
 *
 */
public final class CarsharingTripMapItem extends PointMapItem implements ITripMapItem, IVehicleMapItem
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================


  @Override
  public final void fillDetails(PointIconFactory factory)
  {
    // Base details come first; provider names replace the icon names only when at least one
    // exists.
    super.fillDetails(factory);

    List<String> iconNames = this.vehicle.getProviderNames();
    if (iconNames.size() > 0) factory.setIconNames(iconNames);
  }
  


  // ============================================================================
  //
  //               Methods - overrides of superclasses
  //
  // ============================================================================

  @Override
  public final kmVehicle getVehicle()
  {
    ensureInitialized();

    return this.vehicle;
  }

  

  @Override
  public final fiTrip getTrip()
  {
    ensureInitialized();

    return this.trip;
  }

  

  @Override
  public final boolean equals(Object other)
  {
    if (other == this) return true;
    // Only the trip is compared here; pathItem and vehicle take no part in equality.
    if (!super.equals(other)) return false;

    CarsharingTripMapItem item = (CarsharingTripMapItem)other;

    if (!ObjectUtils.areEqual(this.trip, item.trip)) return false;

    return true;
  }
  
  


  @Override
  public final int computeHash()
  {
    // Consistent with equals, only the trip joins the base hash. MapItem caches the result after
    // the first hashCode call.
    int result = super.computeHash()*31;

    result += this.trip == null ? 0 : trip.hashCode();

    return result;
  }
  


  // ============================================================================
  //
  //               Methods - overrides of superclasses
  //
  // ============================================================================

  @Override
  public final List<? extends IMapItem> getChildren()
  {
    // Do we have no path?
    if (this.pathItem == null)
    {
      // Then we inherit directly from the PointItem
      return super.getChildren();
    }
    
    // Otherwise we expose the path of the transition as separate child
    
    // Do we need to create the merged children list?
    ArrayList<IMapItem> merged = this.mergedChildren;
    // Built once and cached with the path item always first. Children added to the base afterwards
    // do not show up. The cache is transient and not parcelled, so it is rebuilt after
    // unparcelling.
    if (merged == null)
    {
      // Create the new list
      merged = new ArrayList<IMapItem>();
      
      // Add the path as first element
      merged.add(this.pathItem);
      
      // Add all other children (from the inherited items) - if existing
      List<? extends IMapItem> childrenInline = super.getChildren();
      if (childrenInline != null) merged.addAll(childrenInline);
      
      // Remember in member
      this.mergedChildren = merged;
    }
    
    return merged;
  }
  


  // ============================================================================
  //
  //               Methods - inherited from Parcelable-interface
  //
  // ============================================================================

  @Override
  public final void writeToParcel(Parcel dest, int flags)
  {
    // Write order trip, pathItem, vehicle must match the reads in the Parcel constructor.
    super.writeToParcel(dest, flags);

    dest.writeParcelable(this.trip, flags);
    dest.writeParcelable(this.pathItem, flags);
    dest.writeParcelable(this.vehicle, flags);
  }


  
  @Override
  public final int describeContents()
  {
    return 0;
  }


  
  // ============================================================================
  //
  //               Constructor
  //
  // ============================================================================


  public CarsharingTripMapItem(Parcel in)
  {
    // Reads mirror writeToParcel, after the base fields.
    super(in);

    this.trip = in.readParcelable(fiTrip.class.getClassLoader());
    this.pathItem = in.readParcelable(PathMapItem.class.getClassLoader());
    this.vehicle = in.readParcelable(kmVehicle.class.getClassLoader());
  }
  
  
  
  /**
   * The trip must have a component at index 0 and a first valid component. The path comes from
   * component 0, but the point and vehicle come from the first valid one, which can differ.
   */
  public CarsharingTripMapItem(fiTrip trip)
  {
    super();

    // A non-foot first component gets NULL_PATH, so no path item is created.
    fiTripComponent component = trip.getTripComponent(0);
    fiRoute route = component.getRoute();
    
    // Extract the geo path from the first component
    fiGeoPath path = component.isFootRoute() ? route.getGeoPath() : fiGeoPath.NULL_PATH;
    
    // Extract the location point and the vehicle from the first valid component
    fiTripComponent firstValid = trip.getFirstValidComponent();
    fiPoint point = firstValid.getStart().getPoint();
    this.vehicle = firstValid.getRoute().getVehicle();
    
    // A path item is made only for a non-empty path. It has no location and is not persistent, so
    // it never widens getLocation and appears only in createTransientOverlay.
    this.trip = trip;

    // Setup path object, if we have any geo path
    if (path.getPositions().size() > 0) this.pathItem = new PathMapItem(path, route.getDefaultColor(), false, false);
    // Otherwise set path member to null
    else this.pathItem = null;
    
    // Finally initialize our base with the selected point
    PointMapItem.setPoint(this, point);
  }
  
  

  // ============================================================================
  //
  //               Defines and variables
  //
  // ============================================================================
  
  /**
   * Public static utils parcel creator to work with transfer of items through
   * an Intent.
   */ 
  public final static Parcelable.Creator<CarsharingTripMapItem> CREATOR = new CarsharingTripMapItemCreator();

  
  
  /**
   * Trip associated with this item.
   */
  private fiTrip trip;

  /**
   * Path item, if we have a geo path.
   */
  private PathMapItem pathItem;

  /**
   * Vehicle of this item.
   */
  private kmVehicle vehicle;

  /**
   * Children in merged list version.
   */
  private transient ArrayList<IMapItem> mergedChildren = null;
  }
