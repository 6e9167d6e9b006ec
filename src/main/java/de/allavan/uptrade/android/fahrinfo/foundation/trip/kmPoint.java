/*
 * Abstract base for mobility map points that may carry a kmVehicle, extending fiPoint. By default,
 * labels and the primary and secondary ids come from the vehicle, with NULL_VEHICLE standing in
 * when none is set. Subclasses override these to use station information instead, or supply
 * default labels through getDefaultProviderNames. The vehicle is part of equality and hashing, and
 * it is written to the Parcel after the fiPoint fields.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import app.storage.ObjectUtils;

import java.util.Collections;
import java.util.List;

public abstract class kmPoint extends fiPoint
{
    public static final Parcelable.Creator<kmPoint> CREATOR = new PointCreator();
    private kmVehicle vehicle;

    public kmPoint()
    {
    }

    @Override
    public List<String> getLabels()
    {
        kmVehicle vcl = getVehicle();

        // Only a valid vehicle supplies labels; otherwise the subclass defaults apply, which are
        // empty unless overridden as in kmCarrentalPoint.
        if (vcl.isValid())
            return vcl.getProviderNames();

        return getDefaultProviderNames();
    }

    protected List<String> getDefaultProviderNames()
    {
        return Collections.emptyList();
    }

    @Override
    public int getPrimaryId()
    {
        return getVehicle().getKind();
    }

    @Override
    public int getSecondaryId()
    {
        return getVehicle().getProviderCode();
    }

    public final kmVehicle getVehicle()
    {
        // NULL_VEHICLE spares getLabels and the id getters a null check.
        if (vehicle == null)
            return kmVehicle.NULL_VEHICLE;

        return vehicle;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj == this || super.equals(obj) && ObjectUtils.equal(vehicle, ((kmPoint)obj).vehicle);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() * 31 + (vehicle != null ? vehicle.hashCode() : 0);
    }

    public kmPoint(Parcel parcel)
    {
        super(parcel);
        // Read after super(parcel), in the order writeToParcel writes it; the kmVehicle class
        // loader is used to resolve the concrete vehicle class stored in the Parcel.
        vehicle = parcel.readParcelable(kmVehicle.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(vehicle, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
