/*
 * Vehicle offered at a car-sharing station, holding id, model, plate, category and fuel type as
 * plain strings. Its getters return these unchanged, so any of them may be null, for example after
 * a Parcel round trip with unset values. It always names one provider, reports fixed type and kind
 * constants, and is always valid. equals and hashCode use the kmVehicle part plus the vehicle id
 * and ignore the other details.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils2;
import app.storage.ObjectUtils;

import java.util.List;

public class kmCarstationVehicle extends kmVehicle
{
    private static List<String> cantamenProviders = ListUtils2.singletonList(new String[]{"cantamen"});

    public static final Parcelable.Creator<kmCarstationVehicle> CREATOR = new CarstationVehicleCreator();
    private String vehicleId;
    private String carModel;
    private String licensePlate;
    private String carCategory;
    private String fuelType;

    @Override
    public final boolean isValid()
    {
        return true;
    }

    @Override
    public final int getType()
    {
        return 5;
    }

    @Override
    public final int getKind()
    {
        return 5;
    }

    @Override
    public final List<String> getProviderNames()
    {
        return cantamenProviders;
    }

    public final String getCarModel()
    {
        return carModel;
    }

    public final String getLicensePlate()
    {
        return licensePlate;
    }

    public final String getCarCategory()
    {
        return carCategory;
    }

    public final String getFuelType()
    {
        return fuelType;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Identity short-circuits; otherwise base equality must hold and the ids must match.
        return obj == this || super.equals(obj) && ObjectUtils.equal(vehicleId, ((kmCarstationVehicle)obj).vehicleId);
    }

    @Override
    public int hashCode()
    {
        // 31 * base plus the id hash (0 for a null id) keeps hashCode consistent with equals.
        return super.hashCode() * 31 + (vehicleId != null ? vehicleId.hashCode() : 0);
    }

    public kmCarstationVehicle(Parcel parcel)
    {
        // Field order here must match writeToParcel exactly, after the base fields read by
        // super(parcel).
        super(parcel);
        vehicleId = parcel.readString();
        carModel = parcel.readString();
        licensePlate = parcel.readString();
        carCategory = parcel.readString();
        fuelType = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeString(vehicleId);
        parcel.writeString(carModel);
        parcel.writeString(licensePlate);
        parcel.writeString(carCategory);
        parcel.writeString(fuelType);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
