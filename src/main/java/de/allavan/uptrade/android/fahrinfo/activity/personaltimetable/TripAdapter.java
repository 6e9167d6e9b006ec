/*
 * Binds fiTrip items to overview rows showing the start time, arrival time, duration, and one
 * route icon per trip component. The start time comes from the first component and the arrival
 * time from the last.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.allavan.uptrade.android.fahrinfo.view.MultiDrawableLineView;

import java.util.List;

public class TripAdapter extends ArrayAdapter<fiTrip> {
	
	private static final String TAG =  TripAdapter.class
			.getSimpleName();
    
    private final int layoutRes;
	
	private LayoutInflater inflater;
	private int iconSize;
	
	
	public TripAdapter(Context context, List<fiTrip> objects, int type) {
		super(context, R.layout.row_trip, objects);
		layoutRes = R.layout.row_trip;
		// The value passed as type is stored here and given to getIcon as its first argument for
		// every component.
		this.iconSize = type;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
	}
	
	
	@Override
	public int getCount() {
		return super.getCount();
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//get data
		fiTrip trip = getItem(position);
		
		//inflate a new row unless one is recycled
		View row = convertView;
		if(row == null){
			// With a null root, attachToRoot has no effect and the inflated row itself is
			// returned.
			row = inflater.inflate(layoutRes, null, true);
		}
		
		int iconSizeTemp = this.iconSize;
		
		//get views
		TextView startTime = (TextView)row.findViewById(R.id.personaltimetable_overview_list_row_starttime);
		TextView destTime = (TextView)row.findViewById(R.id.personaltimetable_overview_list_row_destinationtime);
		TextView duration = (TextView)row.findViewById(R.id.personaltimetable_overview_list_row_duration);
		
		//bind views
		fiDateTime start = trip.getTripComponent(0).getStart().getDatetime();
		startTime.setText(start.isValid() ? start.formatTime() : null);
		fiDateTime dest = trip.getLastComponent().getDestination().getDatetime();
		destTime.setText(dest.isValid() ? dest.formatTime() : null);
		duration.setText(trip.getDurationString());
		
		
		MultiDrawableLineView tripComponentDrawable = (MultiDrawableLineView)row.findViewById(R.id.personaltimetable_overview_list_row_icons);
		// Cleared first because recycled rows still hold the previous trip's icons.
		tripComponentDrawable.clearDrawables();
		List<fiTripComponent> componentList = trip.getTripComponents();
		int componentCount = componentList.size();
		
		for (int i = 0; i < componentCount; i++) {
			fiTripComponent tripComponent = componentList.get(i);
			Drawable routeIcon = tripComponent.getRoute().getIcon(iconSizeTemp,true);
			// Components whose route returns no icon are skipped, so the icon count can be lower
			// than the component count.
			if (routeIcon != null) {
				tripComponentDrawable.addDrawable(routeIcon);
			}
		}
		
		
		return row;
	}	
	
}
