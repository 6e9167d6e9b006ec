/*
 * Represents a place known only by name, with an optional region and position and always a null
 * id. Its full name is just its name, and it counts as valid only when the name contains a visible
 * character. Its type code is 4.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class fiUnknownPoint extends fiPoint
{
	public fiUnknownPoint()
	{
		// Delegates with name, region and position all null. The name-based validity check then
		// decides the result for such a point.
		this(null, null, null);
	}

	public fiUnknownPoint(String name)
	{
		super(null, name, null, null);
	}

	public fiUnknownPoint(String name, String region, fiGeoPosition position)
	{
		super(null, name, region, position);
	}
	
	public fiUnknownPoint(final Parcel in)
	{
		super(in);
	}

	@Override
	public final int getTypeCode()
	{
		return 4;
	}

	@Override
	public final String getFullName()
	{
		return getName();
	}

	@Override
	public final boolean isValid()
	{
		// TextUtils.isGraphic is true when the text has at least one printable, non-whitespace
		// character. Names made only of spaces therefore fail.
		return TextUtils.isGraphic(getName());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<fiUnknownPoint> CREATOR=new UnknownPointCreator();
}
