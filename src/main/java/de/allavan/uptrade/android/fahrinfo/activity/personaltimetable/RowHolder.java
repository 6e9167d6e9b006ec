/*
 * Per-row view cache for TripComponentAdapter, stored as the row's tag. It also acts as the click
 * listener for the row's group header and forwards header clicks to the adapter's
 * ComponentClickListener.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.view.View;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

import app.storage.EventItemView;
import app.storage.TripComponentHeader;

final class RowHolder implements View.OnClickListener{

	View rowView;
	TripComponentHeader groupHeader;
	EventItemView startEvent, destEvent; 		
	ChangeInfoHolder changeInfo;
	/**
	 * Set by the adapter on every bind, so a recycled row reports the component it currently
	 * shows.
	 */
	fiTripComponent component;
	private TripComponentAdapter adapter;
	
	RowHolder(TripComponentAdapter adapter){
		this.adapter = adapter;
	}
	

	@Override
	public final void onClick(View v) {
		// Only clicks on the group header are handled; any other view id is ignored.
		switch(v.getId()){
			case R.id.group_header:
				// The listener is optional; with none set, a header click does nothing.
				if(adapter.listener != null){
					adapter.listener.onComponentClick(component);
				}
			break;
		}
		
	}
}
