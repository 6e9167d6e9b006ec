package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.OnCalculationsFinishedListener;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.TripCalculationTask;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTicket;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

import app.storage.TimetableShareTextFormatter;

/**
 * One page of the trip pager: the legs of a trip with their start and destination stops, the
 * fare of the trip and the share action. A leg header opens the leg's stops, a station opens its
 * station info, the fare opens the tickets of the trip.
 */
public class TimetableDetailFragment extends app.storage.TimetableFragment implements
		ComponentClickListener, View.OnClickListener, OnCalculationsFinishedListener {

	private static final String TRIP_KEY = TimetableDetailFragment.class.getName() + ".TRIP";

	private boolean optionsMenu = true;
	private TextView fareView;
	private AsyncTask<fiTrip, Void, Void> calculation;

	public TimetableDetailFragment() {
	}

	/**
	 * Shows the trip at the given position of the timetable.
	 */
	public final void showTrip(Timetable timetable, int position) {
		setTimetable(timetable, true);
		getOrCreateArguments().putInt(TRIP_KEY, position);
	}

	private int getTripIndex() {
		return getOrCreateArguments().getInt(TRIP_KEY, 0);
	}

	private fiTrip getTrip() {
		return getTimetable().getTrip(getTripIndex());
	}

	/**
	 * The page leaves its menu to the pager that shows it.
	 */
	public final void disableOptionsMenu() {
		optionsMenu = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(optionsMenu);
	}

	@Override
	public CharSequence getDefaultTitle() {
		return getString(R.string.title_fragment_trip_detail, getTripIndex() + 1,
				getTimetable().getTripCount());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_timetable_detail, container, false);
		final ListView listView = (ListView) view.findViewById(R.id.listview);
		final View header = inflater.inflate(R.layout.header_timetable_detail, listView, false);
		fareView = (TextView) header.findViewById(R.id.tv_fare);
		fareView.setOnClickListener(this);
		listView.addHeaderView(header, null, false);

		final TripComponentAdapter adapter = new TripComponentAdapter(getActivity(), getTrip().getTripComponents());
		adapter.listener = this;
		adapter.setOnRowClickListener(this);
		listView.setAdapter(adapter);
		updateFare();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The pager resumes its neighbour pages too; the title is the one of its current page.
		if (getParentFragment() instanceof TripPagerFragment) {
			final TripPagerFragment pager = (TripPagerFragment) getParentFragment();
			pager.selectPage(pager.currentPage);
			// the pager may have shown this page before adding it: its fares start now
			if (pager.isResumed() && pager.currentPage == getTripIndex()) {
				calculateFares(false);
			}
		}
	}

	@Override
	public void onDestroyView() {
		fareView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		cancelCalculation();
		super.onDestroy();
	}

	/**
	 * The default ticket with its price; a tap opens all tickets of the trip.
	 */
	private void updateFare() {
		if (fareView == null) {
			return;
		}
		final fiTrip trip = getTrip();
		if (trip.hasDefaultTicket()) {
			final fiTicket ticket = trip.getDefaultTicket();
			fareView.setText(getString(R.string.PersonalTimetable_detail_fare, ticket.getName(),
					fiTicket.formatCurrency(ticket.hasMobileFare() && ticket.isPurchasable()
							? ticket.getMobileFare() : ticket.getFare())));
			fareView.setVisibility(View.VISIBLE);
		} else if (!trip.getTickets().isEmpty()) {
			fareView.setText(R.string.PersonalTimetable_fare_label_fare);
			fareView.setVisibility(View.VISIBLE);
		} else {
			fareView.setVisibility(View.GONE);
		}
	}

	/**
	 * Works out in the background which tickets of the trip can be bought in the app. Done once
	 * per trip unless forced.
	 */
	public final void calculateFares(boolean force) {
		final fiTrip trip = getTrip();
		if (calculation != null || getActivity() == null || (!force && trip.isBackgroundCalculationsDone())) {
			return;
		}
		final TripCalculationTask task = new TripCalculationTask(getActivity().getApplicationContext());
		task.setOnCalculationsFinishedListener(this);
		calculation = task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, trip);
	}

	public final void cancelCalculation() {
		if (calculation != null) {
			calculation.cancel(true);
			calculation = null;
		}
	}

	@Override
	public final void onCalculationsFinished() {
		calculation = null;
		updateFare();
	}

	public static void inflateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.timetable_detail, menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return handleMenuItem(item, isVisible()) || super.onOptionsItemSelected(item);
	}

	/**
	 * @param shown whether this page is the one on screen; the items of another page are not
	 *              handled
	 * @return true when the item was handled
	 */
	public final boolean handleMenuItem(MenuItem item, boolean shown) {
		if (!shown) {
			return false;
		}
		final int id = item.getItemId();
		if (id == R.id.menu_share) {
			final TimetableShareTextFormatter formatter = new TimetableShareTextFormatter();
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, formatter.formatSubject(getTimetable()));
			intent.putExtra(Intent.EXTRA_TEXT, formatter.formatBody(getTimetable(), getTripIndex()));
			startActivity(Intent.createChooser(intent, item.getTitle()));
			return true;
		} else if (id == R.id.menu_fares) {
			openFares();
			return true;
		}
		return false;
	}

	private void openFares() {
		final TripFareFragment fares = new TripFareFragment();
		final Bundle args = new Bundle();
		args.putParcelable(TripFareFragment.TRIP_KEY, getTrip());
		fares.setArguments(args);
		addChildFragment(fares);
	}

	@Override
	public final void onComponentClick(fiTripComponent comp) {
		addChildFragment(new TripComponentFragment(comp));
	}

	@Override
	public final void onClick(View v) {
		if (v == fareView) {
			openFares();
		} else if (v.getTag() instanceof fiSQLiteStationPoint) {
			addChildFragment(new StationInfoFragment((fiSQLiteStationPoint) v.getTag()));
		}
	}
}
