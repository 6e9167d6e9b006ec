/*
 * Parcelable creator that rebuilds an fiReportLink through its Parcel constructor and allocates
 * fiReportLink arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class ReportLinkCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiReportLink(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiReportLink[size];
    }
}
