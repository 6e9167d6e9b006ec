package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Position of a free-floating car-sharing vehicle; the vehicle is the point's kmVehicle.
 */
public class kmCarsharingPoint extends kmPoint
{
    public static final Parcelable.Creator<kmCarsharingPoint> CREATOR = new CarsharingPointCreator();

    public kmCarsharingPoint()
    {
    }

    @Override
    public final int getTypeCode()
    {
        return 6;
    }

    public kmCarsharingPoint(Parcel parcel)
    {
        super(parcel);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
