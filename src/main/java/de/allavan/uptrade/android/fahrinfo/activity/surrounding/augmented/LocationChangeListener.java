/*
 * Reloads the renderer's POI list from PointDatabase on the first location fix and whenever the
 * device has moved 20 meters or more since the last refresh. Each refresh clears the list, adds
 * one AugmentedRealityPOI per nearby station, then recomputes every POI's distance and a
 * normalized direction vector and sorts the list with the renderer as comparator.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

import app.storage.PointDatabase;

import java.util.Collections;
import java.util.List;

final class LocationChangeListener implements LocationListener
{
  // ============================================================================
  //
  //               Public methods
  //
  // ============================================================================


  @Override
  public final void onLocationChanged(Location location)
  {
    // The first fix is always stored and triggers a refresh; later fixes closer than 20 meters to
    // the stored location are ignored.
    if (this.activity.location == null)
    {
      this.activity.location = location;
      this.refreshNeeded = true;
    }
    else if (this.activity.location.distanceTo(location) < 20)
      this.refreshNeeded = false;
    else
      this.refreshNeeded = true;

    if (this.refreshNeeded)
    {
      // The location is stored only on refresh, so the 20 meter check measures from the last
      // refreshed position and slow drift builds up until it crosses the threshold.
      this.activity.location = location;

      PointDatabase pdb = PointDatabase.getInstance();
      Location       loc = this.activity.location;

      List<fiSQLiteStationPoint> stations = pdb.getPointsNearby(loc.getLatitude(),
        loc.getLongitude(), 1000, 10, 0);

      AugmentedRealityRenderer clearRenderer = this.activity.renderer;
      // Clearing, adding and sorting each take the list's lock separately, so another holder of
      // the lock may see the list empty or partly filled between these blocks.
      synchronized (clearRenderer.pois)
      {
        clearRenderer.pois.clear();
      }

      for (fiSQLiteStationPoint currentStation : stations)
      {
        AugmentedRealityPOI arPOI = new AugmentedRealityPOI(currentStation, this.activity.location);
        AugmentedRealityRenderer addRenderer = this.activity.renderer;
        synchronized (addRenderer.pois)
        {
          addRenderer.pois.add(arPOI);
        }
      }

      // Update distance and relative position of every POI, then sort them
      AugmentedRealityRenderer sortRenderer = this.activity.renderer;
      Location     current = this.activity.location;
      synchronized (sortRenderer.pois)
      {
        for (AugmentedRealityPOI poi : sortRenderer.pois)
        {
          poi.distance = poi.location.distanceTo(current);
          Location poiLocation = poi.location;
          Vector3 vector = new Vector3();
          // Offsets in meters (degrees converted with the approximate meters per degree)
          vector.x = (float) ((current.getLongitude() - poiLocation.getLongitude()) * 111319.4921875
            * Math.cos(poiLocation.getLatitude() * 0.01745329238474369));
          vector.y = (float) ((current.getLatitude() - poiLocation.getLatitude()) * 111133.3359375);
          // z grows exponentially with distance: 0 m gives 20 - 50 = -30, and 300 m gives about
          // 54.4 - 50 = 4.4, so z is negative below about 275 meters before normalization.
          vector.z = (float) (Math.exp(poi.distance / 300.0F) * 20.0) - 50.0F;
          poi.position = vector;
          // Normalizing keeps only the direction, so x, y and z matter only relative to each
          // other.
          poi.position = poi.position.normalized();
        }
        // The renderer itself serves as the Comparator, so the POI order depends on its compare
        // method.
        Collections.sort(sortRenderer.pois, sortRenderer);
      }
    }
  }
  


  @Override
  public final void onProviderDisabled(String provider)
  {
  }
  


  @Override
  public final void onProviderEnabled(String provider)
  {
  }
  


  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
  }
  

  
  // ============================================================================
  //
  //               Constructor
  //
  // ============================================================================
    
    
  LocationChangeListener(AugmentedRealityActivity activity)
  {
    super();
    
    this.activity = activity;
    this.refreshNeeded = false;
    }
    
    
    
  // ============================================================================
  //
  //               Defines and variables
  //
  // ============================================================================
    
  private AugmentedRealityActivity activity;

  private boolean refreshNeeded;
  }
