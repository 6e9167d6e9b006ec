/*
 * Builds the map popup for taxi points, with a single button whose role depends on the provider.
 * createView resolves and records the point and vehicle, then inflates a fresh layout on every
 * call. It sets the button either to start the provider's app, reported through the
 * VehicleActionListener as action type 2, or, for one provider named in the code, to dial a phone
 * number through PhoneDialListener. reset clears the recorded point and vehicle, so later app
 * clicks are ignored.
 */
package app.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.VehicleActionListener;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPointMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IVehicleMapItem;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmTaxiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

public class TaxiView extends MapItemView implements View.OnClickListener {
   private kmTaxiPoint point = null;
   private kmVehicle vehicle;

    private TextView infoText = null;
    private Button bookButton = null;
    private View view;
    private VehicleActionListener listener = null;

    /**
     * Class constructor
     */
    public TaxiView(Context context, SurroundingController controller) {
        super(context, controller);
    }

 	@Override
    public final boolean accepts(Object item) {
     // Accepts only point items whose point is a kmTaxiPoint; objects that are not IMapItem make
     // the cast throw.
     final IMapItem mapItem = (IMapItem) item;
       if (mapItem instanceof IPointMapItem) {
          IPointMapItem it = (IPointMapItem) mapItem;
          if (it.getPoint() instanceof kmTaxiPoint) {
             return true;
          }
       }
        return false;
   }
 	
   @Override
   public final void reset() {
      this.point = null;
      this.vehicle = null;
   }

   @Override
   public final int getViewHeight() {
       return (view == null ? 0 : view.getHeight());
   }
   
   @Override
   public final View createView(Object item, ViewGroup selected) {
      // Determine the vehicle and point from <item>
      final IMapItem itemm = ((IMapItem)item);
      final kmTaxiPoint point = (kmTaxiPoint)((IPointMapItem)itemm).getPoint();
      final kmVehicle vehicle;                                  
      if (itemm instanceof IVehicleMapItem) {                        
         vehicle = ((IVehicleMapItem)itemm).getVehicle();                     
      } else { // This is a point map item                        
         vehicle = point.getVehicle();
      }
      // Returning here keeps the previously recorded point and vehicle as well as the earlier
      // view.
      if (!vehicle.isValid()) {
         return null; // No data to show
      }
      
      this.point = point;
	  this.vehicle = vehicle;
      
      // Inflate the view
      final LayoutInflater inflater = LayoutInflater.from(getContext());
      // A new view is inflated on each call, and getViewHeight reports the latest one.
      view = inflater.inflate(R.layout.view_taxi, selected, false);
      infoText = (TextView) view.findViewById(R.id.km_mytaxi_textview);
      bookButton = (Button) view.findViewById(R.id.km_mytaxi_btn);

	final Product p = vehicle.getProvider();
      // The app button needs a provider with at least one external app; its label comes from the
      // resource km_taxi_<name>_btn_app, and is empty when that resource is missing.
      if (p != null && p.getExternalApps().size() > 0) {
            bookButton.setVisibility(View.VISIBLE);
            bookButton.setOnClickListener(this);
            String resIdNameApp = "km_taxi_" + p.getName() + "_btn_app";
            String text = "";
            int stringId = getContext().getResources().getIdentifier(resIdNameApp, "string", ResourceLookup.getResourcePackageName(getContext()));
            if (stringId != 0) {
                text = getContext().getString(stringId);
            }
            bookButton.setText(text);
      } else {
         bookButton.setVisibility(View.GONE);
      }
      
      infoText.setVisibility(View.GONE);
      
      // Runs after the app setup and overrides it. The button is shown even without external apps,
      // is relabelled with the phone number, and has its click listener replaced, so onClick below
      // no longer runs for it.
      if (p != null && "taxihamburg".equals(p.getName())) {
          String number = getContext().getString(R.string.provider_taxihamburg_phone_number);
          bookButton.setText(getContext().getString(R.string.provider_phone_button, number));
          bookButton.setVisibility(View.VISIBLE);
          bookButton.setOnClickListener(new PhoneDialListener(this, number));
      }
      return view;
   }

   @Override
   public void onClick(View v) {
	   // Both button setups use the same id, but only the app setup registers this listener.
	   if (v.getId() == R.id.km_mytaxi_btn) {
      // Get the data and fire event to listener
      final VehicleActionListener listener = this.listener;
      final kmTaxiPoint point = this.point;
      final kmVehicle vehicle = this.vehicle;
      if (point == null || vehicle == null || listener == null) {
		 return;
      }
      
     listener.onVehicleAction(vehicle, point, 2);
	   }
   }
   
   public final void setListener(final VehicleActionListener listener) {
	      this.listener = listener;
	   }

}
