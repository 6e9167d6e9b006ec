/*
 * Overview list of a timetable's trips. It shows adjustments, an optional earlier/later bar with
 * the search time, and a trip list that leaves out trips whose schedule reports a valid error. The
 * view is inflated once in createView and reused. setSpinnerVisible must run before createView for
 * the bar to appear, and setTimetable needs the views createView sets up. Clicks map the visible
 * row back to the timetable's own index for the fragment, and the earlier/later buttons report a
 * direction.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.view.adjustments.AdjustmentsOverviewView;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class TimetableOverviewView extends TimetableLayout implements  View.OnClickListener, AdapterView.OnItemClickListener{
	
	@SuppressWarnings("unused")
	private final static String TAG = TimetableOverviewView.class
			.getSimpleName();

	private final Context context;
	/**
	 * Receives the selected trip index and the earlier/later direction.
	 */
	private final TimetableFragment listener;
	private AdjustmentsOverviewView adjustmentsView;
	private TextView searchTimeView;
	private ListView listView;
	private View rootView = null;
	private Timetable timetable = Timetable.EMPTY;
	private List<fiTrip> trips;
	
	/**
	 * Read only in createView, so changing it afterwards does not affect a view already built.
	 */
	private boolean searchTimeVisible = false;

	

	public TimetableOverviewView(Context context, TimetableFragment listener){
		this.context = context;
		this.listener = listener;
	}


	@Override
	public final View createView(ViewGroup container) {
		// Returns the cached layout if it is already built, so inflation and listener wiring
		// happen once until destroyView.
		if (rootView == null) {

			View layout = LayoutInflater.from(context).inflate(
					R.layout.fragment_timetable_overview_classic, container,
					false);
			adjustmentsView = (AdjustmentsOverviewView) layout.findViewById(R.id.adjustments);
			listView = (ListView) layout.findViewById(R.id.list_overview);
			listView.setOnItemClickListener(this);
			listView.setEmptyView(layout.findViewById(android.R.id.empty));
			// The bar and searchTimeView are wired only when visible. Otherwise searchTimeView
			// stays null and updateSearchTime does nothing.
			if(searchTimeVisible){
				View earlierLater = layout.findViewById(R.id.earlierlater);
				View bEarlier = layout.findViewById(R.id.btn_earlier);
				View bLater = layout.findViewById(R.id.btn_later);
				searchTimeView = (TextView) layout.findViewById(R.id.tv_searchtime);
				earlierLater.setVisibility(View.VISIBLE);
				bEarlier.setOnClickListener(this);
				bLater.setOnClickListener(this);
			}
			updateSearchTime();
			rootView = layout;
		}
		return rootView;
	}
	

	private void updateSearchTime(){
		if(this.searchTimeView != null){
			if(timetable.isValid()){
				DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
				DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
				// Shows the desired datetime as the locale date and time joined by a space. An
				// invalid timetable clears the text.
				Date date = new Date(timetable.getDesiredDatetime().getMillis());
				String timeText = dateFormat.format(date)+" "+timeFormat.format(date);
				searchTimeView.setText(timeText);
			}else{
				searchTimeView.setText("");
			}
		}
	}
	


	@Override
	public final void setTimetable(Timetable timetable) {
		this.timetable = timetable;
		adjustmentsView.setTimetable(timetable);
		List<fiTrip> tempTrips =  timetable.getTrips();
		// Trips and schedules are matched by their shared index, so index must advance for every
		// trip, including skipped ones.
		trips = new ArrayList<fiTrip>(timetable.getTripCount());
		int index = 0;
		for(fiTrip t: tempTrips){
			// Keeps only trips whose schedule error is not valid. The list can therefore be
			// shorter than the timetable's trips.
			if(!timetable.getSchedule(index++).getError().isValid()){
				trips.add(t);
			}			
		}
		// The timetable type is passed on to the adapter, which uses it as the route icon size.
		TripAdapter adapter = new TripAdapter(context, trips, timetable.getType());
		listView.setAdapter(adapter);
		updateSearchTime();

	}
	
	@Override
	public final boolean isTable() {
		return false;
	}

	@Override
	public final void destroyView() {
		// release resources
		listView = null;
		rootView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		// Header rows shift list positions. With one header, position 3 is filtered trip 2.
		int realLocation = location;
		if(parent instanceof ListView){
			int headerCount = ((ListView)parent).getHeaderViewsCount();
			realLocation = location - headerCount;
		}
		fiTrip trip = trips.get(realLocation);				
		// The filtered list's index differs from the timetable's, so the trip is looked up in the
		// full list before conversion by toIndex.
		int realTimetableIndex= timetable.getTrips().indexOf(trip);
		listener.onIndexSelected(timetable.toIndex(realTimetableIndex));
	}


	@Override
	public final void setSpinnerVisible(boolean visible) {
		this.searchTimeVisible = visible;
		
	}


	@Override
	public void onClick(View v) {
		// 0 means earlier and 1 means later. Any other clicked id reports -1.
		int direction = -1;
		switch (v.getId()) {
		case R.id.btn_earlier:
			direction = 0;
			break;
		case R.id.btn_later:
			direction = 1;
			break;
		}
		listener.onStateChanged(direction);
		
	}
	
	
}
