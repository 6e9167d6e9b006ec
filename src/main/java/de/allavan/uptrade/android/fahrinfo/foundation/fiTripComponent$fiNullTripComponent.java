package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class fiTripComponent$fiNullTripComponent extends fiTripComponent
{

	public fiTripComponent$fiNullTripComponent(fiEvent start, fiEvent destination, fiRoute route)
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
		super.writeToParcel(out, flags);
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}
}
