/*
 * Parcelable creator that rebuilds an fiScheduleDeviationReport through its Parcel constructor and
 * allocates fiScheduleDeviationReport arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class ScheduleDeviationReportCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiScheduleDeviationReport(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiScheduleDeviationReport[size];
    }
}
