/*
 * Fragment that lists the fares of the trip stored in its arguments under TRIP_KEY. Tapping a
 * purchasable ticket opens it through TicketLauncher.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTicket;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.mobileshop.TicketLauncher;

import app.storage.TabbedFragment;

public class TripFareFragment extends TabbedFragment implements AdapterView.OnItemClickListener {

    public static final String TRIP_KEY = TripFareFragment.class.getName()+".TRIP";
    private final static String TAG = TripFareFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trip_fare, container, false);
        Bundle args = getArguments();
        // The caller must put the trip under TRIP_KEY before the fragment is shown.
        fiTrip trip = args.getParcelable(TRIP_KEY);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        setTabTitle(getString(R.string.PersonalTimetable_fare_label_fare));
        TicketAdapter adapter = new TicketAdapter(getActivity(), trip.getTickets());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition works on the list's own positions, so header rows are accounted for.
        fiTicket ticket = (fiTicket) parent.getItemAtPosition(position);
        // Taps on tickets that cannot be bought do nothing.
        if (ticket.isPurchasable()) {
            TicketLauncher.showTicket(getActivity(), ticket);
        }
    }


}
