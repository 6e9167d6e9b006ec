/*
 * Car-sharing vehicle holding listing details: plate, fuel level, model, transmission, fuel type
 * and two condition ratings. String getters return an empty string for unset values, and matching
 * has methods tell unset values apart. Transmission and fuel type are turned into text by building
 * a string resource name and looking it up at runtime, while condition ratings index a fixed table
 * of resource ids. Provider names depend on the inherited provider code. The fields travel through
 * a Parcel in one fixed order shared by the constructor and writeToParcel.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.ListUtils2;
import app.storage.ListUtils3;
import app.storage.ObjectUtils;
import app.storage.ResourceLookup;

import java.util.List;
import java.util.Locale;

public class kmCarsharingVehicle extends kmVehicle
{
    /**
     * Indexed by condition rating; slot 0 holds 0, so a rating of 0 (which the has methods treat
     * as unset) or any out-of-range rating resolves to no text.
     */
    private static final int vehicleConditionLabels[] = {
        0, R.string.km_carsharing_vehiclecondition_1, R.string.km_carsharing_vehiclecondition_2,
        R.string.km_carsharing_vehiclecondition_3, R.string.km_carsharing_vehiclecondition_4,
        R.string.km_carsharing_vehiclecondition_5, R.string.km_carsharing_vehiclecondition_6
    };
    private static List<String> car2goProviders = ListUtils2.singletonList(new String[]{"car2go"});
    private static List<String> drivenowProviders = ListUtils2.singletonList(new String[]{"drivenow"});

    public static final Parcelable.Creator<kmCarsharingVehicle> CREATOR = new CarsharingVehicleCreator();
    private String licensePlate;
    private String fuelLevel;
    private int vehicleConditionInterior;
    private int vehicleConditionExterior;
    private String vehicleId;
    private List<String> unlock;
    private String carModel;
    private String transmission;
    private String fuelType;

    public kmCarsharingVehicle()
    {
    }

    @Override
    public final List<String> getProviderNames()
    {
        // Only provider code 2 selects the second list; every other code, including unknown ones,
        // falls back to the first.
        switch (getProviderCode())
            {
            case 2:
                return drivenowProviders;

            default:
                return car2goProviders;
            }
    }

    @Override
    public final int getType()
    {
        return 1;
    }

    @Override
    public final int getKind()
    {
        return 2;
    }

    public final boolean hasLicensePlate()
    {
        return licensePlate != null;
    }

    public final String getLicensePlate()
    {
        // Returning an empty string lets callers show the value directly; hasLicensePlate
        // separates an unset plate from an empty one, and the other string getters follow the same
        // pattern.
        if (licensePlate == null)
            return "";
        return licensePlate;
    }

    public final boolean hasFuelLevel()
    {
        return fuelLevel != null;
    }

    public final String getFuelLevel()
    {
        if (fuelLevel == null)
            return "";
        return fuelLevel;
    }

    public final boolean hasCarModel()
    {
        return carModel != null;
    }

    public final String getCarModel()
    {
        if (carModel == null)
            return "";
        return carModel;
    }

    public final boolean hasTransmission()
    {
        return transmission != null;
    }

    public final String getTransmissionLabel(Context context)
    {
        // Example: transmission "AUTOMATIC" becomes km_carsharing_transmission_AUTOMATIC, which is
        // lowercased during lookup; a null value leaves just the prefix.
        String transmissionName = "km_carsharing_transmission_" + (transmission == null ? "" : transmission);

        return resolveStringResource(context, transmissionName);
    }

    public final boolean hasFuelType()
    {
        return fuelType != null;
    }

    public final String getFuelTypeLabel(Context context)
    {
        String fuelTypeName = "km_carsharing_fueltype_" + (fuelType == null ? "" : fuelType);

        return resolveStringResource(context, fuelTypeName);
    }

    private static String resolveStringResource(Context context, String resourceName)
    {
        // getIdentifier searches at runtime among the string resources of the package reported by
        // ResourceLookup; the fixed German locale keeps lowercasing independent of the device
        // locale.
        int resId = context.getResources().getIdentifier(resourceName.toLowerCase(Locale.GERMAN), "string",
                ResourceLookup.getResourcePackageName(context));

        // getIdentifier returns 0 when no resource matches, so unknown values yield an empty
        // string instead of an exception.
        if (resId != 0)
            return context.getString(resId);

        return "";
    }

    public final boolean hasExteriorCondition()
    {
        // A rating of 0 counts as absent, matching the 0 entry at the start of
        // vehicleConditionLabels.
        return vehicleConditionExterior != 0;
    }

    public final int getExteriorCondition()
    {
        return vehicleConditionExterior;
    }

    public final boolean hasInteriorCondition()
    {
        return vehicleConditionInterior != 0;
    }

    public final int getInteriorCondition()
    {
        return vehicleConditionInterior;
    }

    public final String getVehicleId()
    {
        return vehicleId;
    }

    public final List<String> getUnlock()
    {
        return ListUtils3.nullToEmpty(unlock);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Identity short-circuits; otherwise base equality must hold and the vehicle ids must
        // match. Hashing below mixes in the same id.
        return obj == this || super.equals(obj) && ObjectUtils.equal(vehicleId, ((kmCarsharingVehicle)obj).vehicleId);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() * 31 + (vehicleId != null ? vehicleId.hashCode() : 0);
    }

    @Override
    public final boolean isValid()
    {
        return true;
    }

    public static String getVehicleConditionLabel(Resources resources, int condition)
    {
        int conditionId = 0;
        // Example: against the 7-entry table, -1 or 7 fall back to index 0 and so to an empty
        // string, while 3 picks the third condition string.
        if (condition >= 0 && condition < vehicleConditionLabels.length)
            conditionId = condition;

        int stringId = vehicleConditionLabels[conditionId];

        if (stringId != 0)
            return resources.getString(stringId);

        return "";
    }

    public kmCarsharingVehicle(Parcel parcel)
    {
        // Reads the fields in exactly the order writeToParcel writes them after the kmVehicle
        // part; adding a field means changing both methods in step.
        super(parcel);
        licensePlate = parcel.readString();
        fuelLevel = parcel.readString();
        vehicleConditionInterior = parcel.readInt();
        vehicleConditionExterior = parcel.readInt();
        vehicleId = parcel.readString();
        carModel = parcel.readString();
        transmission = parcel.readString();
        fuelType = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeString(licensePlate);
        parcel.writeString(fuelLevel);
        parcel.writeInt(vehicleConditionInterior);
        parcel.writeInt(vehicleConditionExterior);
        parcel.writeString(vehicleId);
        parcel.writeString(carModel);
        parcel.writeString(transmission);
        parcel.writeString(fuelType);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
