/*
 * Builds the map popup for car sharing stations and forwards booking requests to a
 * CarstationListener. createView inflates the layout once, then on each call refills the shared
 * vehicle list from the station's information. The point's secondary id decides the booking path:
 * with 3, the station button is hidden and the vehicle rows show booking buttons and react to
 * taps; otherwise only the station button is shown. The last shown item is kept for the click
 * handlers.
 */
package app.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPointMapItem;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarsharingStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import java.util.ArrayList;
import java.util.List;

public class CarstationView extends MapItemView
	implements View.OnClickListener, AdapterView.OnItemClickListener {
	private IPointMapItem currentItem;
	private View view;
	final private CarstationListener listener;
	
	// rent button available for vehicles and/or station?
	private View bookingButton;
	private CarstationVehicleAdapter adapter;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, so the adapter must be
	 * notified after each change.
	 */
	private final List<kmVehicle> vehicles = new ArrayList<kmVehicle>();

	public CarstationView(Context context, SurroundingController surroundingController,
		CarstationListener listener) {
		super(context, surroundingController);
		this.listener = listener;
	}

	@Override
	public final boolean accepts(Object item) {
		// Only station points with secondary id 2 or 3 are accepted; objects that are not IMapItem
		// make the cast throw.
		final IMapItem mapItem = (IMapItem) item;
		if (mapItem instanceof IPointMapItem) {
			IPointMapItem it = (IPointMapItem) mapItem;
			if (it.getPoint() instanceof kmCarsharingStationPoint
				&& (it.getPoint().getSecondaryId() == 2 
					|| it.getPoint().getSecondaryId() == 3)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Does nothing, so currentItem keeps pointing at the last shown station.
	 */
	@Override
	public final void reset() {
	}

	@Override
	public final int getViewHeight() {
	    return (view == null ? 0 : view.getHeight());
	}

	@Override
	public final View createView(Object item, ViewGroup selected) {
	   // Inflate the view?
	   final IMapItem ti = (IMapItem)item;
	   if (view == null) {
	      // lazy init the view
	      final LayoutInflater inflater = LayoutInflater.from(getContext());
	      // ---- BEGIN Mapsclient ----
          view = inflater.inflate(R.layout.mapsclient_carstation, selected, false);
          // ---- END Mapsclient ----
      
          final ListView vehicleListView = (ListView)view.findViewById(R.id.list_vehicles);
          adapter = new CarstationVehicleAdapter(getContext(), vehicles);
          vehicleListView.setAdapter(adapter);
          vehicleListView.setOnItemClickListener(this);
          bookingButton = view.findViewById(R.id.btn_booking);
          bookingButton.setOnClickListener(this);
	   }

	   // update content
	   vehicles.clear();
	  
       IPointMapItem pi = ((IPointMapItem) ti);
	   vehicles.addAll(pi.getPoint().getInformation().getVehicles());
	   bookingButton.setVisibility(pi.getPoint().getSecondaryId() == 3 ? View.GONE : View.VISIBLE);
	   // Row booking buttons are shown exactly when isBookingUnavailable returns true, i.e.
	   // secondary id 3, the same case in which the station button is hidden.
	   adapter.setBookingVisible(isBookingUnavailable(pi));
	   adapter.notifyDataSetChanged();
       
       currentItem = pi;
       return view;
	}

	private static boolean isBookingUnavailable(IPointMapItem item) {
		return item.getPoint().getSecondaryId() == 3;
	}
	
	@Override
	public void onClick(View v) {
		// Relies on createView having set currentItem.
		listener.bookStation((kmCarsharingStationPoint)currentItem.getPoint());
	}
	
	@Override
	public void onItemClick(AdapterView<?> lv, View iv, int position, long itemId) {
		// Row taps are forwarded only for secondary id 3, which matches when the row booking
		// buttons are visible.
		if (isBookingUnavailable(currentItem)) {
			listener.bookVehicle((kmCarsharingStationPoint)currentItem.getPoint(), adapter.getItem(position));
		}
	}
}
