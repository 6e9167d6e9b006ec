/*
 * Extends an event with a departure area and an optional expected, or real-time, datetime. When an
 * expected time exists, getDatetime reports it in place of the scheduled one, so durations and
 * displays follow the delay. Equality, hashing and parceling append these two fields after the
 * base event's own.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

public class fiVehicleEvent extends fiEvent {
	private fiDepartureArea area;
	
	private fiDateTime expectedDatetime;

	public fiVehicleEvent() {
		this(null, null, null, null);
	}

	public fiVehicleEvent(fiPoint place, fiDepartureArea area, fiDateTime plannedDatetime, fiDateTime expectedDatetime) {
		super(place, plannedDatetime);
		this.area = area;
		this.expectedDatetime = expectedDatetime;
	}


	@Override
	public final fiDepartureArea getArea() {
		// A missing area is reported as NULL_AREA, so callers always receive an object.
		return area == null?fiDepartureArea.NULL_AREA:area;
	}
	
	@Override
	public final boolean supportsDelay(){
		return expectedDatetime != null;
	}
	
	@Override
	public final fiDateTime getDatetime()
	{
		// Uses the expected time when one is set and the scheduled time otherwise. For example, an
		// event planned for 10:00 with an expected time of 10:04 reports 10:04.
		return supportsDelay()?expectedDatetime:getScheduledDatetime();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// Parcelable stuff

	
	@Override
	public boolean equals(Object obj)
	{
		if(obj==this) {
			return true;
		}
		if(!super.equals(obj))
		{
			return false;
		}
		// The cast follows a true result from super.equals. The area and expected time must then
		// also match, with null equal to null.
		final fiVehicleEvent that=(fiVehicleEvent)obj;
		if(!ObjectUtils.equal(this.area, that.area))
		{
			return false;
		}
		if(!ObjectUtils.equal(this.expectedDatetime, that.expectedDatetime))
		{
			return false;
		}
		return true;
	}


	@Override
	public int hashCode()
	{
		final int prime=31;
		// Builds on the base hash and folds in area and expected time with factor 31, treating
		// null as 0.
		int result=super.hashCode();
		result=prime*result+((this.area==null)? 0:this.area.hashCode());
		result=prime*result+((this.expectedDatetime==null)? 0:this.expectedDatetime.hashCode());
		return result;
	}


	public fiVehicleEvent(android.os.Parcel in) {
		// The base event fields are read first, then the area, then the expected time, which
		// mirrors writeToParcel.
		super(in);
		this.area = in.readParcelable(fiDepartureArea.class.getClassLoader());
		this.expectedDatetime = in.readParcelable(fiDateTime.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 2;
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeParcelable(this.area, flags);
		out.writeParcelable(this.expectedDatetime, flags);
	}

	public static final Parcelable.Creator<fiVehicleEvent> CREATOR = new VehicleEventCreator();
}
