/*
 * Car-rental vehicle type with no state of its own: it reports fixed type and kind constants, is
 * always valid and names a single provider. The provider list is public so kmCarrentalPoint can
 * reuse it as its default labels.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils2;

import java.util.List;

public class kmCarrentalVehicle extends kmVehicle
{
    public static final List<String> europcarProviders;
    public static final Parcelable.Creator<kmCarrentalVehicle> CREATOR;

    public kmCarrentalVehicle()
    {
    }

    public kmCarrentalVehicle(Parcel parcel)
    {
        // Reads only what kmVehicle wrote, since this class adds no fields.
        super(parcel);
    }

    @Override
    public final List<String> getProviderNames()
    {
        return europcarProviders;
    }

    @Override
    public final int getKind()
    {
        return 4;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public final int getType()
    {
        return 3;
    }

    @Override
    public final boolean isValid()
    {
        return true;
    }

    static
    {
        // Built in the static block before the creator, so the list is set before any instance
        // exists.
        europcarProviders = ListUtils2.singletonList(new String[]{"europcar"});
        CREATOR = new CarrentalVehicleCreator();
    }
}
