/*
 * Models a whole journey as an ordered list of trip components plus the tickets attached to it.
 * Component access goes through getTripComponents, which turns a null list into an empty one.
 * Positional lookups return the EMPTY_COMPONENT sentinel instead of failing, so departure, arrival
 * and duration can be asked for even on an empty trip. calculateBackground attaches tickets
 * through TicketLauncher and then marks the trip as done. EMPTY_TRIP is a shared invalid trip
 * whose component list is always empty.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils3;
import app.storage.ParcelHelper;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;
import de.allavan.uptrade.android.fahrinfo.mobileshop.TicketLauncher;

import java.util.Collections;
import java.util.List;

public class fiTrip implements Parcelable, Validatable
{
	/**
	 * A shared sentinel trip: it has no components, isValid returns false, and it writes nothing
	 * to a parcel.
	 */
	public final static fiTrip EMPTY_TRIP=new fiTripExtension((byte) 0);
	/**
	 * Set only by calculateBackground. It is not written to the parcel, so a trip rebuilt from a
	 * parcel reports false again.
	 */
	private boolean mBackgroundCalculationsDone=false;
	// diese Liste sollte nach Moeglichkeit nicht direkt verwendet werden
	private List<fiTripComponent> tripComponents;
	/**
	 * May be null. getTickets then returns an immutable empty list, so callers must not add to the
	 * result.
	 */
	private List<fiTicket> tickets;

	private fiTicket defaultTicket;

	public fiTrip()
	{
	}

	public List<fiTripComponent> getTripComponents()
	{
		// Every other component accessor calls this method. That is why the fiTripExtension
		// override returning an empty list also empties counts, lookups and durations.
		return ListUtils3.nullToEmpty(tripComponents);
	}

	public final boolean hasTripComponents()
	{
		return getTripComponents().size() > 0;
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	/**
	 * 
	 * @param itemPosition
	 *            0-indexbasiert
	 */
	public final fiTripComponent getTripComponent(int itemPosition)
	{
		// A bounds check replaces out-of-range positions with the sentinel. With 3 components,
		// position 3 or -1 yields EMPTY_COMPONENT, never null and never an exception.
		return itemPosition >= 0 && itemPosition < getTripComponents().size() ?
			getTripComponents().get(itemPosition) : fiTripComponent.EMPTY_COMPONENT ;
	}

	/**
	 * Returns the first component whose route is cancelable, which is how isVehicleRoute is
	 * decided, so leading walking legs are skipped. It returns EMPTY_COMPONENT when no such
	 * component exists.
	 */
	public final fiTripComponent getFirstValidComponent()
	{
		final List<fiTripComponent> tripComponents = getTripComponents();
		final int N = tripComponents.size();
		for(int i=0; i<N; i++)
		{
			final fiTripComponent lComponent = tripComponents.get(i);
			if(lComponent.isVehicleRoute())
				return lComponent;
		}
		return fiTripComponent.EMPTY_COMPONENT;
	}

	public final fiTripComponent getLastValidComponent()
	{
		final List<fiTripComponent> tripComponents = getTripComponents();
		// Counts from size down to 1 and reads index i-1. For a 3-element list it visits 2, 1 and
		// 0, and an empty list skips the loop entirely.
		for(int i=tripComponents.size(); i>0; i--)
		{
			final fiTripComponent lComponent = tripComponents.get(i-1);
			if(lComponent.isVehicleRoute())
				return lComponent;
		}
		return fiTripComponent.EMPTY_COMPONENT;
	}

	public final void calculateBackground(final Context context) throws InterruptedException
	{
		// The flag is set only after the tickets have been attached. If attaching throws
		// InterruptedException, the flag stays false and the calculation can be run again.
		TicketLauncher.attachTripTickets(context, this);
		mBackgroundCalculationsDone=true;
	}

	public final boolean isBackgroundCalculationsDone()
	{
		return mBackgroundCalculationsDone;
	}

	public final int getComponentCount()
	{
		return getTripComponents().size();
	}

	public final List<fiTicket> getTickets()
	{
		return tickets == null ? Collections.<fiTicket>emptyList() : tickets;
	}

	public final boolean isFootOnly()
	{
		// True only for exactly one component whose route is a fiFootRoute. An empty trip and any
		// trip with two or more components give false.
		return getComponentCount() == 1 && getTripComponent(0).getRoute() instanceof fiFootRoute;
	}

	public final fiTicket getDefaultTicket()
	{
		return defaultTicket;
	}

	public final boolean hasDefaultTicket()
	{
		return defaultTicket != null;
	}

	public final String getDurationString()
	{
		final String departureTimeString;
		if(hasTripComponents())
		{
			// Departure comes from the first component's start, and arrival from the last
			// component's destination.
			final fiDateTime departureTime=getTripComponent(0).getStart().getDatetime();
			final fiDateTime arrivalTime=getLastComponent().getDestination().getDatetime();
			departureTimeString=arrivalTime.formatDifferenceFrom(departureTime.getDatetime());
		}
		else
			departureTimeString="00:00";
		// A trip without components yields the fixed text 00:00 and never calls
		// formatDifferenceFrom.
		return departureTimeString;
	}

	public final fiTripComponent getLastComponent()
	{
		// With zero components the index is -1, which getTripComponent maps to EMPTY_COMPONENT
		// instead of throwing.
		return getTripComponent(getComponentCount() - 1);
	}

	public final fiDateTime getDepartureTime()
	{
		// On an empty trip this reaches the datetime of EMPTY_COMPONENT's NULL_EVENT start rather
		// than failing.
		return getTripComponent(0).getStart().getDatetime();
	}

	public final fiDateTime getArrivalTime()
	{
		return getLastComponent().getDestination().getDatetime();
	}
	
	
	////////////////////////////////////////////////////////////////////////////////
	// parcelable stuff

	public fiTrip(Parcel in) {
		// Reads the default ticket, the components and the tickets in that order, which mirrors
		// writeToParcel. A null list written by ParcelHelper may come back as null, which the
		// accessors tolerate.
		this.defaultTicket = in.readParcelable(fiTicket.class.getClassLoader());
		this.tripComponents = ParcelHelper.readList(in, fiTripComponent.class.getClassLoader());
		this.tickets = ParcelHelper.readList(in, fiTicket.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(this.defaultTicket, flags);
		ParcelHelper.writeList(out, this.tripComponents, flags);
		ParcelHelper.writeList(out, this.tickets, flags);
	}
	public static final Parcelable.Creator<fiTrip> CREATOR = new TripCreator();

	/**
	 * Backs the EMPTY_TRIP sentinel. The byte constructor is the only non-private way to build it,
	 * and its own CREATOR replaces the inherited one.
	 */
	static final class fiTripExtension extends fiTrip
	{
		public static final Parcelable.Creator<fiTrip> CREATOR=new NullTripCreator();
		private fiTripExtension()
		{
			super();
		}

		fiTripExtension(byte b)
		{
			this();
		}

		@Override
		public final List<fiTripComponent> getTripComponents()
		{
			return Collections.emptyList();
		}

		@Override
		public final boolean isValid()
		{
			return false;
		}

		/**
		 * Writes nothing at all, so the sentinel occupies no fields in a parcel.
		 */
		@Override
		public final void writeToParcel(Parcel dest, int flags)
		{
		}

		@Override
		public final int describeContents()
		{
			return 0;
		}

	}
}
