/*
 * Builds the detail panel for a selected bike-station map item: a vehicle list with a header that
 * holds an info text and a rent button. createView keeps one inflated view across calls. It
 * inflates a new one only when there is none yet or when the has-vehicles state has changed. The
 * vehicle list is shared with the adapter, so each call clears and refills it in place. Clicking
 * the rent button opens, or prompts installation of, each external app of the point's product.
 * accepts limits this view to bike-station points with secondary id 1 or 2.
 */
package app.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPointMapItem;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmBikeStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmPointInformation;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import java.util.ArrayList;

public class BikeStationMapItemView extends MapItemView
	implements View.OnClickListener{
	private Context context;
    private TextView infoText;    
    private TextView rentButton;
    private fiPoint point;
    private ArrayList<kmVehicle> vehicles;
	private BikeAdapter vehicleAdapter;
	private View view;
    private boolean hasVehicles;
	private View header;
    
	
	public BikeStationMapItemView(Context context, SurroundingController controller) {
		super(context, controller);
		hasVehicles = false;
		this.context = context;
	}
	
	@Override
	public final View createView(Object _selectedItem,
			ViewGroup parent) {


		IMapItem selectedItem = (IMapItem)_selectedItem;
        point = ((IPointMapItem)selectedItem).getPoint();

        String thirdPartyURLSchema = kmPointInformation.getProviderName(point.getInformation().getProviderCode());
        Product lookupKey = point.getLookupKey();
        if (thirdPartyURLSchema != null) {
        	PreferenceStore.getInstance().lookup("ThirdPartyAppURLSchema", "Android", thirdPartyURLSchema, "URLSchema");
        }
        
        // The rent button needs both a product lookup key and provider code 2.
        boolean hasRentButton = (lookupKey != null && point.getInformation().getProviderCode() == 2);
        // Vehicles are listed only for provider code 2 with a non-empty vehicle list; all other
        // cases build the vehicle-less layout.
        boolean hasVehicles = point.getInformation().getProviderCode() == 2 && point.getInformation().getVehicles().size() > 0;
        
        // Inflate again when the has-vehicles state flips, so the header and list are rebuilt for
        // the new state; otherwise the cached view and widgets are reused.
        if (view == null || this.hasVehicles != hasVehicles) {
        	this.hasVehicles = hasVehicles;
            // The adapter keeps this list instance, so the later clear/addAll calls on it are what
            // update the displayed rows.
            vehicles = new ArrayList<kmVehicle>(point.getInformation().getVehicles().size());
        	vehicleAdapter = new BikeAdapter(context, vehicles);
            view = LayoutInflater.from(context).inflate(R.layout.mapsclient_bikestation, parent, false);
        	ListView listView = (ListView)view.findViewById(R.id.list_vehicles);
            // Header einbinden
            header = LayoutInflater.from(context).inflate(R.layout.header_mapsclient_bikestation, listView, false);
        	// The header is added before setAdapter, as older Android ListView versions require.
        	listView.addHeaderView(header);
            listView.setAdapter(vehicleAdapter);	
        	rentButton = (TextView)header.findViewById(R.id.btn_rent);
            rentButton.setOnClickListener(this);
            infoText = (TextView)header.findViewById(R.id.tv_info);
	        // Button vorerst verstecken
	        header.findViewById(R.id.btn_rent).setVisibility(View.GONE);
        }
        
        // Row icons and per-row rent controls are shown only for providers other than code 2.
        vehicleAdapter.setIconVisible(point.getInformation().getProviderCode() != 2);
        vehicleAdapter.setRentVisible(point.getInformation().getProviderCode() != 2);
        // Cleared on every call so a reused view never shows the previous station's vehicles;
        // without vehicles it stays empty.
        vehicles.clear();
        if(hasVehicles)
            this.vehicles.addAll(point.getInformation().getVehicles());
        vehicleAdapter.notifyDataSetChanged();
        
        // Option to rent bike station/carsharing vehicle only if supported
        this.rentButton.setVisibility(hasRentButton ? View.VISIBLE : View.GONE);
        if(lookupKey != null) {
        	// Use Product-name in Label
            this.rentButton.setText(ResourceLookup.findStringResourceMin(context, 1, new CharSequence[]{"bikestation_btn_rent", lookupKey.getName()}));
            // Localized number of available bikes 
        	int count = point.getInformation().getVehicleCount();
        	
        	// Picks the plural resource variant, e.g. count 0 gives "none", 1 gives "one", 7 gives
        	// "more".
        	String plurality = count == 0 ? "none" : count == 1 ? "one" : "more";
        	String text = ResourceLookup.findStringResourceMin(context, 2, new CharSequence[]{"bikestation_vehicle_count", plurality, lookupKey.getName()});
        	// When no matching string resource is found the text stays null and formatting is
        	// skipped.
        	if(text != null) {
        		text = String.format(text, count);
        	}
            this.infoText.setText(text);
        }
        
        return view;
	}

	@Override
	public final boolean accepts(Object poi) {
		IMapItem selectedItem = (IMapItem)poi;	
		
		if(selectedItem instanceof IPointMapItem){
			fiPoint extendedPoint = ((IPointMapItem)selectedItem).getPoint();
			
			if(extendedPoint instanceof kmBikeStationPoint){
				kmBikeStationPoint point = (kmBikeStationPoint)extendedPoint;
				
				if(point.getSecondaryId() == 1 ||
					point.getSecondaryId() == 2)
					return true;
			}
		}
		
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the header's rent button is handled; other views routed here are ignored.
		if(rentButton != null && v == rentButton){
			Product lookupKey = point.getLookupKey();
			if(lookupKey != null) {
				for(ExternalApp externalApp : lookupKey.getExternalApps()) {
					externalApp.openOrPromptInstall(this.context);
				}
			}
		}
	}
	
	
	@Override
	public final int getHeaderHeight(){
		// Zero while vehicles are listed or before the first createView has created the header.
		return !hasVehicles && header != null ? header.getHeight() : 0;
	}

}
