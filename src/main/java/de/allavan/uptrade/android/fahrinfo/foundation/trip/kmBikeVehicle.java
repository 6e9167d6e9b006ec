/*
 * Bike variant of kmVehicle that returns one fixed provider list, fixed type and kind constants,
 * and is always valid. Equality and hashing extend the kmVehicle versions with the vehicle id. The
 * id is the only field this class adds to the Parcel, after the base fields.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils2;
import app.storage.ObjectUtils;

import java.util.List;

public class kmBikeVehicle extends kmVehicle
{
    private static List<String> stadtradProviders = ListUtils2.singletonList(new String[]{"stadtrad"});
    public static final Parcelable.Creator<kmBikeVehicle> CREATOR = new BikeVehicleCreator();
    private String name;
    private String vehicleId;

    @Override
    public final List<String> getProviderNames()
    {
        return stadtradProviders;
    }

    @Override
    public final int getType()
    {
        return 5;
    }

    @Override
    public final int getKind()
    {
        return 6;
    }

    public final String getName()
    {
        return name;
    }

    @Override
    public final boolean isValid()
    {
        return true;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{id=" + vehicleId + " name=" + name + "}";
    }

    @Override
    public boolean equals(Object obj)
    {
        // Identity short-circuits; otherwise the base fields must be equal and the vehicle ids
        // must match.
        return obj == this || super.equals(obj) && ObjectUtils.equal(vehicleId, ((kmBikeVehicle)obj).vehicleId);
    }

    @Override
    public int hashCode()
    {
        // Mixes the id into the base hash as 31 * base + idHash, with a null id adding 0, so
        // objects that equals treats as the same also hash the same.
        return super.hashCode() * 31 + (vehicleId != null ? vehicleId.hashCode() : 0);
    }

    public kmBikeVehicle(Parcel parcel)
    {
        super(parcel);
        // Read after super(parcel), in the same position writeToParcel writes it.
        vehicleId = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeString(vehicleId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
