/*
 * Creates SelectedPaymentMethodList objects from parcels through their Parcel constructor and
 * allocates typed SelectedPaymentMethodList arrays of the requested length.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemCreator implements Parcelable.Creator
{
    ItemCreator()
    {
    }
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new SelectedPaymentMethodList(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SelectedPaymentMethodList[i];
    }
}
