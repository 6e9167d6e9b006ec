/*
 * Parcelable record of station details for a map point: ids, name, contact numbers, opening data,
 * a provider code and the vehicles present. Getters turn unset strings into empty strings and
 * unset opening hours into KmOpeningHours.NULL, with has methods to tell unset values apart, so
 * station points can read it without null checks. The shared EMPTY instance stands in when a point
 * has no information and reports itself invalid. Equality and hashing use only the provider code
 * and the station id.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils3;
import app.storage.ObjectUtils;
import app.storage.ParcelHelper;

import java.util.List;

public class kmPointInformation
    implements Parcelable, Validatable
{
    // Placeholder used when no information is set; reports itself as invalid.
    public static final kmPointInformation EMPTY = new kmPointInformation()
    {
        // Overridden in an anonymous subclass, so EMPTY reports invalid while ordinary instances
        // report valid; its provider code keeps the default -1.
        @Override
        public final boolean isValid()
        {
            return false;
        }
    };
    public static final Parcelable.Creator<kmPointInformation> CREATOR = new PointInformationCreator();
    private KmOpeningHours openingHours;
    /**
     * -1 marks an unset provider code; it matches no case in the station points' provider switches
     * or in getProviderName.
     */
    private int providerCode = -1;
    private int type;
    private String stationId;
    private String name;
    private String openings;
    private String phone;
    private String fax;
    /**
     * Explicit count; when it is 0 or less, getVehicleCount falls back to the size of the vehicle
     * list.
     */
    private int vehicleCount;
    private List<kmVehicle> vehicles;

    public kmPointInformation()
    {
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    public final String getStationId()
    {
        if (stationId == null)
            return "";
        return stationId;
    }

    public final boolean hasStationId()
    {
        return stationId != null;
    }

    public final String getName()
    {
        if (name == null)
            return "";
        return name;
    }

    public final boolean hasName()
    {
        return name != null;
    }

    public final String getPhone()
    {
        if (phone == null)
            return "";
        return phone;
    }

    public final boolean hasPhone()
    {
        return phone != null;
    }

    public final String getFax()
    {
        if (fax == null)
            return "";
        return fax;
    }

    public final boolean hasFax()
    {
        return fax != null;
    }

    public final int getProviderCode()
    {
        return providerCode;
    }

    public final KmOpeningHours getOpeningHours()
    {
        // Returning NULL instead of null lets callers query opening hours unconditionally.
        if (openingHours == null)
            return KmOpeningHours.NULL;
        return openingHours;
    }

    public final List<kmVehicle> getVehicles()
    {
        return ListUtils3.nullToEmpty(vehicles);
    }

    public final int getVehicleCount()
    {
        // Example: a count of 0 with three vehicles listed gives 3, while a count of 12 gives 12
        // whatever the list holds.
        if (vehicleCount > 0)
            return vehicleCount;
        else
            return ListUtils3.nullToEmpty(vehicles).size();
    }

    public static String getProviderName(int providerCode)
    {
        if (providerCode == 1)
            return "StadtRAD";

        if (providerCode == 2)
            return "nextbike";

        // Codes other than 1 and 2, including -1, give null rather than a name.
        return null;
    }

    @Override
    public String toString()
    {
        return "{name=" + name + " stationId=" + stationId + "}";
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equal;

        // Only the provider code and station id decide equality, and name, contacts and vehicles
        // are ignored. Because of the getClass test, EMPTY, an anonymous subclass, equals only
        // itself.
        if (obj == this)
            equal = true;
        else

            if (obj == null)
                equal = false;
            else

                if (getClass() != obj.getClass())
                    equal = false;
                else {
                    kmPointInformation other = (kmPointInformation) obj;
                    if (providerCode != other.providerCode)
                        equal = false;
                    else

                        if (!ObjectUtils.equal(stationId, other.stationId))
                            equal = false;
                        else
                            equal = true;
                }

        return equal;
    }

    @Override
    public int hashCode()
    {
        // Equals 31 * (31 + providerCode) + stationIdHash, using only the fields equals compares;
        // for code 1 and a null id that is 31 * 32 = 992.
        int result = (providerCode + 31) * 31;
        int stationIdHash = 0;
        if (stationId != null)
            stationIdHash = stationId.hashCode();

        return result + stationIdHash;
    }

    public kmPointInformation(Parcel parcel)
    {
        // Fields come back in exactly the order writeToParcel writes them, ending with the vehicle
        // list read through ParcelHelper with the kmVehicle class loader.
        type = parcel.readInt();
        stationId = parcel.readString();
        name = parcel.readString();
        openings = parcel.readString();
        phone = parcel.readString();
        fax = parcel.readString();
        providerCode = parcel.readInt();
        vehicleCount = parcel.readInt();
        vehicles = ParcelHelper.readList(parcel, kmVehicle.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(type);
        parcel.writeString(stationId);
        parcel.writeString(name);
        parcel.writeString(openings);
        parcel.writeString(phone);
        parcel.writeString(fax);
        parcel.writeInt(providerCode);
        parcel.writeInt(vehicleCount);
        ParcelHelper.writeList(parcel, vehicles, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
