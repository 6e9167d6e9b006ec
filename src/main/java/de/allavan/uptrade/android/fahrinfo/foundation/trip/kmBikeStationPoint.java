/*
 * Map point for a bike-rental station whose provider-dependent behaviour comes from an attached
 * kmPointInformation. The provider code there drives the secondary id and the label list, and code
 * 2 also changes the display name. With no information attached, kmPointInformation.EMPTY stands
 * in with provider code -1, so labels are empty and the inherited display name is used. The
 * information is written to the Parcel after the kmPoint fields and read back in the same order.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils2;

import java.util.Collections;
import java.util.List;

public class kmBikeStationPoint extends kmPoint
{
    private static final List<String> stadtradProviders = ListUtils2.singletonList(new String[]{"stadtrad"});
    private static final List<String> nextbikeProviders = ListUtils2.singletonList(new String[]{"nextbike"});

    public static final Parcelable.Creator<kmBikeStationPoint> CREATOR = new BikeStationPointCreator();
    private kmPointInformation info;

    public kmBikeStationPoint()
    {
    }

    @Override
    public final kmPointInformation getInformation()
    {
        // Falling back to EMPTY lets every getter below call into the information without a null
        // check.
        if (info == null)
            return kmPointInformation.EMPTY;
        return info;
    }

    @Override
    public final int getPrimaryId()
    {
        return 6;
    }

    @Override
    public final int getSecondaryId()
    {
        return getInformation().getProviderCode();
    }

    @Override
    public final int getTypeCode()
    {
        return 11;
    }

    @Override
    public final String getDisplayName()
    {
        // Example: name "Hauptbahnhof" with station id "4711" under code 2 gives "Hauptbahnhof
        // (Station 4711)"; any other code keeps the inherited name.
        if (getInformation().getProviderCode() == 2)
            return getName() + " (Station " + getInformation().getStationId() + ")";
        return super.getDisplayName();
    }

    @Override
    public final List<String> getLabels()
    {
        // Codes 1 and 2 each pick a one-entry provider list; any other code, including -1 from
        // EMPTY, yields an empty list.
        switch (getInformation().getProviderCode())
            {
            case 1:
                return stadtradProviders;

            case 2:
                return nextbikeProviders;

            default:
                return Collections.emptyList();
            }
    }

    public kmBikeStationPoint(Parcel parcel)
    {
        super(parcel);
        // Must come after super(parcel) so the Parcel position matches the order writeToParcel
        // used; a null info written there reads back as null, which getInformation then replaces
        // with EMPTY.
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
