package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

import app.storage.MapOverlayItem;

import java.util.List;

/**
 * Base interface for all map items.
 *
 */
public abstract interface IMapItem extends Parcelable, Validatable
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================

  /**
   * Return geographical location of this item.
   * @return the location of this map item
   */
  public abstract MapLocation getLocation();

  
  
  /**
   * Determine if this item belongs to the persistent overlay rather than
   * the transient one.
   */
  public abstract boolean isPersistent();
  


  /**
   * Return the item for the given map controller.
   * @param mapController the controller
   * @return generated overlay item
   */
  public abstract MapOverlayItem createOverlay(MapController mapController);
  


  /**
   * Create the overlay item for non-persistent children only.
   * @param mapController the controller
   * @return the overlay item
   */
  public abstract MapOverlayItem createTransientOverlay(MapController mapController);
  


  /**
   * Return a list of children map items. Returned list must not be modified.
   * @return children or an empty list if no children
   */
  public abstract List<? extends IMapItem> getChildren();
  }
