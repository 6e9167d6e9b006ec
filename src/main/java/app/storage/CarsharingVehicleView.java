/*
 * Builds the map popup for a car sharing vehicle and turns its button clicks into vehicle actions.
 * createView resolves the vehicle, point and optional trip from the map item and records the
 * vehicle and point as the current selection. It then fills one lazily created CarsharingView with
 * provider button labels, info rows, an unlock hint, and the walking distance and duration.
 * onClick reports that selection to the VehicleActionListener, and reset clears it so later clicks
 * are ignored.
 */
package app.storage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.VehicleActionListener;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPointMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.ITripMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IVehicleMapItem;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPath;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarsharingPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarsharingVehicle;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;
import de.allavan.uptrade.android.fahrinfo.view.km.CarsharingView;
import de.allavan.uptrade.android.fahrinfo.view.km.PathIconItem;
import de.allavan.uptrade.android.fahrinfo.view.km.ResourceIconItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Popup view for a car sharing vehicle on the map.
 */
public class CarsharingVehicleView extends MapItemView implements View.OnClickListener {
	private kmCarsharingPoint selectedPoint = null;
	private kmCarsharingVehicle selectedVehicle = null;
	private Activity activity;
	/**
	 * Null until setListener is called; clicks are dropped while it is null.
	 */
	private VehicleActionListener listener = null;
   // State
   private CarsharingView carsharingView;
   
   /**
    * Class constructor
    */
   public CarsharingVehicleView(Activity activity, SurroundingController surroundingController) {
      super(activity, surroundingController);
      this.activity = activity;
   }

	/**
	 * Whether this view can show the given map item.
	 * @return true for car sharing points
	 */
	@Override
	public final boolean accepts(Object item) {
		// Objects that are not IMapItem make this cast throw; only point items whose point is a
		// kmCarsharingPoint are accepted.
		final IMapItem mapItem = (IMapItem) item;
		if (mapItem instanceof IPointMapItem) {
			
		  // Check if the item is a car sharing item
		  IPointMapItem it = (IPointMapItem) mapItem;
		  if (!(it.getPoint() instanceof kmCarsharingPoint)) {
		     return false;
		  }
			
		  return true;
         }
         return false;
	}
    
	/**
    * Create a popup view to display the vehicle(trip) data in this map item.
    */
   @Override
   public final View createView(Object item, ViewGroup selected) {
      // Determine the vehicle and point from <item>
      final IMapItem itemm = ((IMapItem)item);
      final kmVehicle vehicle;
      // Only accepted items reach here, so the point cast holds; a vehicle item supplies its own
      // vehicle, otherwise the point's vehicle is used.
      final kmCarsharingPoint point = (kmCarsharingPoint)((IPointMapItem)itemm).getPoint();
      if (itemm instanceof IVehicleMapItem) {
         vehicle = ((IVehicleMapItem)itemm).getVehicle();
      } else {
         vehicle = point.getVehicle();
      }
      final fiTrip trip;
      final fiTripComponent component;
      // Without trip data, fiTrip.EMPTY_TRIP and fiTripComponent.EMPTY_COMPONENT are used instead
      // of null, so the distance and duration steps below call them unconditionally.
      if (item instanceof ITripMapItem) {
         trip = ((ITripMapItem)item).getTrip();
         component = trip.getFirstValidComponent();
      } else {
         trip = fiTrip.EMPTY_TRIP;
         component = fiTripComponent.EMPTY_COMPONENT;
      }
      
	  // Returning here leaves the previous selection untouched, so a click still targets the
	  // earlier vehicle.
	  if (!vehicle.isValid()) {
	     return null; // No data to show
	  }
	  
	  final kmCarsharingVehicle carsharingVehicle = (kmCarsharingVehicle)vehicle;
	  this.selectedPoint = point;
	  this.selectedVehicle = carsharingVehicle;
	  
	  // Create view if not set
	  if (carsharingView == null) {
	     // Created on first use and reused for every later item; getViewHeight reports 0 until
	     // then.
	     carsharingView = new CarsharingView(activity);
	  }
	  // The view is shared across items, so earlier info rows and labels must be removed before
	  // filling it again.
	  carsharingView.clear();
	  carsharingView.setOnButtonClickListener(this);
	  final Product provider = carsharingVehicle.getProvider();
	  if (provider != null) {
	     // Labels come from resources named after the provider: a provider named x gives
	     // km_carsharing_x_btn and km_carsharing_x_btn_app, and a missing resource yields an empty
	     // label.
	     String resIdNameSel = "km_carsharing_" + provider.getName() + "_btn";
         final String selBtnText = getStringByKey(resIdNameSel);
         carsharingView.setSelButton(selBtnText);
         
         String resIdNameApp = "km_carsharing_" + provider.getName() + "_btn_app";
         final String appBtnText = getStringByKey(resIdNameApp);
         carsharingView.setAppButton(appBtnText);
	  
	  } else {
         carsharingView.setSelButton("");
         carsharingView.setAppButton("");      
	  }
      
	  // Set data fields
      List<String> icon = new ArrayList<String>(3);
      
      // Icon paths are handed to PathIconItem in this order: the configured mapping for the model
      // if there is one, then the model itself, then the generic car icon. Spaces become hyphens,
      // so model Golf 7 gives icons/carsharing/Golf-7.
      if (carsharingVehicle.hasCarModel()) {
    	  String model = carsharingVehicle.getCarModel();
    	  
    	  String carIcon = PreferenceStore.getInstance().getTextLookup(PreferenceStore.CARSHARING_ICON_MAPPING).lookup(model);
    	  if (carIcon != null) {
    		  icon.add("icons/carsharing/" + carIcon.replace(' ', '-'));
    	  }
  		  icon.add("icons/carsharing/" + model.replace(' ', '-'));
  		  icon.add("icons/carsharing/car");
  		  carsharingView.addInfo(new PathIconItem("car", model, icon.toArray(new String[icon.size()])));
      }
        
	  if (carsharingVehicle.hasFuelType()) {
	     // Electric vehicles are recognized by comparing the localized fuel type label with the
	     // electricity string resource, not by a code.
	     if (carsharingVehicle.getFuelTypeLabel(activity).equals(getContext().getResources().getString(R.string.km_carsharing_fueltype_electricity))) {
		    carsharingView.addInfo(new ResourceIconItem("fueltype", carsharingVehicle.getFuelTypeLabel(activity), 
	         R.drawable.ic_carsharing_fueltype_elektro));
		 } else {
		    carsharingView.addInfo(new ResourceIconItem("fueltype", carsharingVehicle.getFuelTypeLabel(activity),
		     R.drawable.ic_carsharing_fueltype));
		 }
	   }
	   if (carsharingVehicle.hasFuelLevel()) {
	      // A fuel level of 80 is shown as 80%.
	      carsharingView.addInfo(new ResourceIconItem("fuel", String.format("%s%%", carsharingVehicle.getFuelLevel()), 
	       R.drawable.ic_carsharing_fuellevel));
	   }
	   if (carsharingVehicle.hasLicensePlate()) {
	      carsharingView.addInfo(new ResourceIconItem("sign", carsharingVehicle.getLicensePlate(), 
	   	   R.drawable.ic_carsharing_licenseplate));
	   }
	   if (carsharingVehicle.hasTransmission()) {
	      carsharingView.addInfo(new ResourceIconItem("transmission", 
	       carsharingVehicle.getTransmissionLabel(activity), R.drawable.ic_carsharing_transmission));
	   }
	   if (carsharingVehicle.hasExteriorCondition()) {
	      carsharingView.addInfo(new ResourceIconItem("exterior", kmCarsharingVehicle.getVehicleConditionLabel(activity.getResources(), 
	       carsharingVehicle.getExteriorCondition()), R.drawable.ic_carsharing_car));
	   }
	   if (carsharingVehicle.hasInteriorCondition()) {
	      carsharingView.addInfo(new ResourceIconItem("interior", kmCarsharingVehicle.getVehicleConditionLabel(activity.getResources(), 
	       carsharingVehicle.getInteriorCondition()), R.drawable.ic_carsharing_interior));
	   }
	   
	   // Hint for vehicles that can only be unlocked by smartphone
	   final TextView infoTextSub = carsharingView.getInfoTextSub();
	   final List<String> unlockMethods = carsharingVehicle.getUnlock();
	   // The hint appears only when exactly one unlock method is listed and it is smartphone; an
	   // empty list or any additional method hides it.
	   final boolean smartphoneMethodOnly = unlockMethods.size() == 1 && "smartphone".equals(unlockMethods.get(0));
	   if (smartphoneMethodOnly) {
	      infoTextSub.setVisibility(View.VISIBLE);
	      infoTextSub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smartphone, 0, 0, 0);
	      infoTextSub.setTextColor(getContext().getResources().getColor(R.color.text_grey));
	      infoTextSub.setText(R.string.carsharing_unlock_smartphone_only);
	   } else {
	      infoTextSub.setVisibility(View.GONE);
	   }
	   
	   // Distance from the first trip component
	   String distance = "-";
	   final fiTripComponent walkComponent = trip.getTripComponent(0);
	   if (walkComponent.getRoute().isValid()) {
	      final fiGeoPath geoPath = walkComponent.getRoute().getGeoPath();
	      // Uses the path's own length when present, else its total distance.
	      final float meter = geoPath.hasLength() ? geoPath.getLength() : geoPath.getTotalDistance();
	      // Above 999 m the value is rounded to 100 m and shown in km: 1260 m gives
	      // Math.round(12.6) = 13, then 1300 / 1000 = 1.3 km. Up to 999 m, whole metres are shown.
	      if (meter > 999) {
	         final float km = (Math.round(meter / 100) * 100) / 1000.0f;
	         distance = km + " km";
	      } else {
	         distance = Math.round(meter) + " m";
	      }
	   }
	   // Duration
	   if (component.isValid()) {
	      final int mins = component.getDurationMinutes();
         final int hours = mins / 60;
         final int minsPart = mins - hours * 60;
         // 135 minutes give hours 2 and minsPart 15, shown as 02:15; the fixed locale keeps the
         // format independent of the device locale.
         final String duration = String.format(Locale.GERMAN, "%02d:%02d", hours, minsPart);
         carsharingView.showInfo(true, duration, distance);
	   } else {
	      // Without a valid component, neither the duration nor the computed distance is shown.
	      carsharingView.showInfo(false, null, null);
	   }
	   return carsharingView;
   }
	
	/**
    * Retrieves a string from the resources using given key.
    *
    * @param key the resources lookup key
    */
   private String getStringByKey(final String key) {
      // getIdentifier returns 0 for unknown names, which maps to an empty string instead of a
      // lookup failure.
      final int stringId = activity.getResources().getIdentifier(key, "string",
                  ResourceLookup.getResourcePackageName(activity));
      final String value;
      if (stringId == 0) {
         value = "";
      } else {
         value = activity.getString(stringId);
      }
      return value;
   }
   
	public final void setListener(final VehicleActionListener listener) {
      this.listener = listener;
   }
	
	@Override
	public final void reset() {
	   this.selectedVehicle = null;
	   this.selectedPoint = null;
	}

   @Override
   public void onClick(View v) {
      // Get the data and fire event to listener
      final VehicleActionListener listener = this.listener;
      final kmCarsharingVehicle vehicle = this.selectedVehicle;
      final kmCarsharingPoint point = this.selectedPoint;
      // The fields are read into locals first; nothing is reported before a listener is set,
      // before the first valid createView, or after reset.
      if (listener == null || vehicle == null || point == null) {
		 return;
      }
      
      final int type;
      // The start-app button reports type 2; every other clicked view reports type 1.
      switch (v.getId()) {
      case R.id.btn_start_app: 
         type = 2;
         break;
      default:
         type = 1;
         break;
      }
      listener.onVehicleAction(vehicle, point, type);
   }

   @Override
   public final int getViewHeight() {
       // 0 until the popup view has been created.
       return (carsharingView == null ? 0 : carsharingView.getHeight()); 
   }
}
