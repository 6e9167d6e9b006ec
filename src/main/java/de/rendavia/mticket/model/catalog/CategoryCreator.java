/*
 * Rebuilds Category objects from parcels for Category.CREATOR and allocates typed Category arrays;
 * for example, newArray(4) yields four null slots.
 */
package de.rendavia.mticket.model.catalog;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

final class CategoryCreator implements Parcelable.Creator
{
	CategoryCreator()
	{
	}

	@SuppressLint("ParcelClassLoader")
    @Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new Category(parcel);
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new Category[i];
	}
}
