/*
 * Map point for a car-sharing station, driven by its kmPointInformation. The provider code there
 * sets the secondary id and picks the label list. When the information's name is not empty, it
 * replaces the inherited display name. With no information attached, EMPTY stands in with provider
 * code -1 and an empty name, so the point shows no labels and keeps the base display name. The
 * information follows the kmPoint fields in the Parcel.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils2;
import app.storage.TextUtils2;

import java.util.Collections;
import java.util.List;

public class kmCarsharingStationPoint extends kmPoint
{
    private static final List<String> car2goBlackProviders = ListUtils2.singletonList(new String[]{"car2go-black"});
    private static final List<String> cantamenProviders = ListUtils2.singletonList(new String[]{"cantamen"});
    private static final List<String> cambioProviders = ListUtils2.singletonList(new String[]{"cambio"});

    public static final Parcelable.Creator<kmCarsharingStationPoint> CREATOR = new CarsharingStationPointCreator();
    private kmPointInformation info;

    public kmCarsharingStationPoint()
    {
    }

    @Override
    public final kmPointInformation getInformation()
    {
        // EMPTY instead of null lets the provider and name lookups below run without null checks.
        if (info == null)
            return kmPointInformation.EMPTY;
        return info;
    }

    @Override
    public final int getPrimaryId()
    {
        return 5;
    }

    @Override
    public final int getSecondaryId()
    {
        return getInformation().getProviderCode();
    }

    @Override
    public final int getTypeCode()
    {
        return 10;
    }

    @Override
    public final String getDisplayName()
    {
        // getName returns an empty string when no name is set, so this one test covers both an
        // unset and a blank name.
        if (TextUtils2.isNotEmpty(getInformation().getName()))
            return getInformation().getName();
        return super.getDisplayName();
    }

    @Override
    public final List<String> getLabels()
    {
        // Codes 1 to 3 each map to a one-entry provider list; anything else, including -1 from
        // EMPTY, yields an empty list.
        switch (getInformation().getProviderCode())
            {
            case 1:
                return car2goBlackProviders;

            case 2:
                return cantamenProviders;

            case 3:
                return cambioProviders;

            default:
                return Collections.emptyList();
            }
    }

    public kmCarsharingStationPoint(Parcel parcel)
    {
        super(parcel);
        // Must follow super(parcel) so the read position lines up with writeToParcel.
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
