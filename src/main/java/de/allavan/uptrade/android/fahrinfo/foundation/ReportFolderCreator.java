/*
 * Parcelable creator that rebuilds an fiReportFolder through its Parcel constructor and allocates
 * fiReportFolder arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class ReportFolderCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiReportFolder(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiReportFolder[size];
    }
}
