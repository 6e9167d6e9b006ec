/*
 * Parcelable creator that rebuilds an fiTicket through its Parcel constructor and allocates
 * fiTicket arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class TicketCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiTicket(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiTicket[size];
    }
}
