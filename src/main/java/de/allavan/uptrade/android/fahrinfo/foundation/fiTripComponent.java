/*
 * Describes one leg of a trip: a start event, a destination event, a route, optional reports and
 * two boolean flags. Accessors swap nulls for NULL_EVENT, defaultRoute or an empty list, so
 * callers can chain calls without checking. Equality and hashing use only the start, destination
 * and route. For parceling, the two flags are packed into one int written between the route and
 * the report list. EMPTY_COMPONENT is an invalid sentinel that is equal only to itself.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.RouteTab;
import app.storage.ListUtils3;
import app.storage.ObjectUtils;
import app.storage.ParcelHelper;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

import java.util.List;

public class fiTripComponent implements Parcelable, Validatable
{

	/**
	 * A shared sentinel with NULL_EVENT at both ends and the default route. It is returned
	 * wherever a lookup finds no real component.
	 */
	public final static fiTripComponent EMPTY_COMPONENT=new fiNullTripComponent(fiEvent.NULL_EVENT, fiEvent.NULL_EVENT, fiRoute.defaultRoute);
	private fiEvent start;
	private fiEvent destination;
	private fiRoute route;
	/**
	 * May be null. getReports returns an empty list in that case.
	 */
	private List<fiReport> reports;
	private boolean securedChangeover=false;
	private boolean dontChange=false;

	/**
	 * Package-private constructor used by fiNullTripComponent. It leaves reports null and both
	 * flags false.
	 */
	fiTripComponent(fiEvent start, fiEvent destination, fiRoute route)
	{
		this.start=start;
		this.destination=destination;
		this.route=route;
		securedChangeover=false;
		dontChange=false;
	}

	public fiTripComponent()
	{
	}

	public final fiEvent getStart()
	{
		return getEvent(0);
	}

	public final fiEvent getDestination()
	{
		return getEvent(-1);
	}

	public final List<fiReport> getReports()
	{
		return ListUtils3.nullToEmpty(reports);
	}

	/**
	 * @param which
	 *            -1 fuer Arrival -> 0 fuer Departure
	 */
	public final fiEvent getEvent(int which)
	{
		// Only -1 (destination) and 0 (start) are meaningful. Any other value, or a null event,
		// yields NULL_EVENT, so the result is never null.
		fiEvent event;
		switch(which)
		{
			case -1:
				event=destination != null ? destination : fiEvent.NULL_EVENT;
				break;
			case 0:
				event=start != null ? start : fiEvent.NULL_EVENT;
				break;
			default:
				event=fiEvent.NULL_EVENT;
				break;
		}
		return event;
	}

	public final fiRoute getRoute()
	{
		return route != null ? route : fiRoute.defaultRoute;
	}

	public final int getDurationMinutes()
	{
		final long startMillis=getEvent(0).getDatetime().getMillis();
		// Integer division truncates. A leg from 08:00:00 to 08:29:59 spans 1799999 ms, which
		// gives 29 minutes, and a destination earlier than the start gives a negative count.
		return (int)((getEvent(-1).getDatetime().getMillis() - startMillis) / 60000L);
	}

	public final boolean isVehicleRoute()
	{
		// A leg counts as a vehicle leg when its route is cancelable. fiVehicleRoute returns true,
		// and fiUnknownRoute returns false.
		return getRoute().isCancelable();
	}

	public final boolean isFootRoute()
	{
		// A leg counts as a foot leg when its route reports isDirect.
		return getRoute().isDirect();
	}

	public final boolean isSecuredChangeover()
	{
		return securedChangeover;
	}

	public final boolean isDontChange()
	{
		return dontChange;
	}

	public final RouteTab getRouteType()
	{
		// Forwards the route's stops object. For an fiUnknownRoute this is null.
		return getRoute().getStops();
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj==this)
		{
			return true;
		}
		if(obj==null)
		{
			return false;
		}
		// Requires exactly the same class, so a subclass instance is never equal to a plain
		// component when compared from this side.
		if(getClass()!=obj.getClass())
		{
			return false;
		}
		fiTripComponent other=(fiTripComponent)obj;
		// Only start, destination and route take part in the comparison. Reports and the two flags
		// are ignored, and hashCode uses the same three fields.
		if(!ObjectUtils.equal(start, other.start))
		{
			return false;
		}
		if(!ObjectUtils.equal(destination, other.destination))
		{
			return false;
		}
		if(!ObjectUtils.equal(route, other.route))
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime=31;
		int result=1;
		result=prime*result+((start==null)? 0:start.hashCode());
		result=prime*result+((destination==null)? 0:destination.hashCode());
		result=prime*result+((route==null)? 0:route.hashCode());
		return result;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// parcelable stuff
	public fiTripComponent(android.os.Parcel in)
	{
		this.start=in.readParcelable(fiEvent.class.getClassLoader());
		this.destination=in.readParcelable(fiEvent.class.getClassLoader());
		this.route=in.readParcelable(fiRoute.class.getClassLoader());
		// Bit 0 holds securedChangeover and bit 1 holds dontChange, so a value of 3 sets both and
		// 2 sets only dontChange.
		int b=in.readInt();
		this.securedChangeover=(b & 1)!=0;
		this.dontChange=(b & 2)!=0;

		// Reports are read last, matching their position in writeToParcel.
		this.reports=ParcelHelper.readList(in, fiReport.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags)
	{
		out.writeParcelable(this.start, flags);
		out.writeParcelable(this.destination, flags);
		out.writeParcelable(this.route, flags);
		// Packs both flags into one int. For example, securedChangeover false and dontChange true
		// gives 0|2, which is 2.
		int b=((securedChangeover ? 1:0)<<0)|((dontChange ? 1:0)<<1);
		out.writeInt(b);
		ParcelHelper.writeList(out, this.reports, flags);
	}

	public static final Parcelable.Creator<fiTripComponent>	CREATOR	=new TripComponentCreator();

	/**
	 * The sentinel type behind EMPTY_COMPONENT. It is never valid, equals only itself and always
	 * hashes to 0.
	 */
	static final class fiNullTripComponent extends fiTripComponent
	{

		public fiNullTripComponent(fiEvent start, fiEvent destination, fiRoute route)
		{
			super(start, destination, route);
		}

		@Override
		public final boolean isValid()
		{
			return false;
		}

		public static final Parcelable.Creator<fiTripComponent> CREATOR=new NullTripComponentCreator();
		@Override
		public final boolean equals(Object another)
		{
			return another==this;
		}
		@Override
		public final int hashCode()
		{
			return 0;
		}
		@Override
		public final void writeToParcel(Parcel out, int flags)
		{
			// Writes the same layout as a normal component, so the result reads back through the
			// base Parcel layout.
			super.writeToParcel(out, flags);
		}

		@Override
		public final int describeContents()
		{
			return 0;
		}
	}
}
