/*
 * Car-rental map point carrying an optional kmPointInformation. Its type code and its primary and
 * secondary ids are fixed constants rather than taken from a vehicle as kmPoint does. Labels still
 * come from kmPoint.getLabels, which falls back to the provider list shared with
 * kmCarrentalVehicle when the attached vehicle is not valid.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class kmCarrentalPoint extends kmPoint
{
    public static final Parcelable.Creator<kmCarrentalPoint> CREATOR = new CarrentalPointCreator();
    private kmPointInformation info;

    public kmCarrentalPoint()
    {
    }

    @Override
    protected final List<String> getDefaultProviderNames()
    {
        // Reuses the public list on kmCarrentalVehicle, so points and vehicles of this kind report
        // the same provider.
        return kmCarrentalVehicle.europcarProviders;
    }

    @Override
    public final int getTypeCode()
    {
        return 8;
    }

    @Override
    public final int getPrimaryId()
    {
        return 4;
    }

    @Override
    public final int getSecondaryId()
    {
        return 1;
    }

    @Override
    public final kmPointInformation getInformation()
    {
        if (info == null)
            return kmPointInformation.EMPTY;
        return info;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality adds the information, which compares provider code and station id; EMPTY stands
        // in on either side when none is set.
        return obj == this || super.equals(obj) && getInformation().equals(((kmCarrentalPoint)obj).getInformation());
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() * 31 + (info != null ? info.hashCode() : 0);
    }

    public kmCarrentalPoint(Parcel parcel)
    {
        super(parcel);
        // Read after the kmPoint part, mirroring the order in writeToParcel.
        info = parcel.readParcelable(kmPointInformation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(info, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
