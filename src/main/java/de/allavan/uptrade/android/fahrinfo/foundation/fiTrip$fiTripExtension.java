package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

final class fiTrip$fiTripExtension extends fiTrip
{
	public static final Parcelable.Creator<fiTrip> CREATOR=new NullTripCreator();
	private fiTrip$fiTripExtension()
	{
		super();
	}

	fiTrip$fiTripExtension(byte b)
	{
		this();
	}

	@Override
	public final List<fiTripComponent> getTripComponents()
	{
		// Ignores the inherited field, so the empty trip never has components.
		return Collections.emptyList();
	}

	@Override
	public final boolean isValid()
	{
		return false;
	}

	/**
	 * Writes nothing at all; its own CREATOR reads it back.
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
