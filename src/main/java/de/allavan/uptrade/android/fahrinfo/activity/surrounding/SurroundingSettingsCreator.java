/*
 * Parcelable creator that rebuilds SurroundingSettings through its Parcel constructor and
 * allocates SurroundingSettings arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import android.os.Parcel;
import android.os.Parcelable;

final class SurroundingSettingsCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel( Parcel source )
	{
		return new SurroundingSettings( source );
	}

	@Override
	public final Object[] newArray( int size )
	{
		return new SurroundingSettings[ size ];
	}
}
