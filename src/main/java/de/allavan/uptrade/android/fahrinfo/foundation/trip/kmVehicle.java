/*
 * Base for parcelable vehicles identified by type, kind and provider code; subclasses supply type,
 * kind and provider names, and only the provider code goes into the Parcel. getProvider resolves
 * the provider from ProviderRegistry by kind and code, and classForType maps a type number to a
 * subclass. NULL_VEHICLE is an invalid placeholder equal only to itself.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.Product;
import app.storage.ProviderRegistry;

import java.util.List;

public abstract class kmVehicle implements Parcelable, Validatable {

    public static final kmVehicle NULL_VEHICLE = new NullKmVehicle();

    static final class NullKmVehicle extends kmVehicle {

        public final static Creator<kmVehicle> CREATOR = new KmVehicleCreator();

        @Override
        public final boolean isValid() {
            return false;
        }

        @Override
        public final int getType() {
            return -1;
        }

        @Override
        public final int getKind() {
            return -1;
        }

        @Override
        public final List<String> getProviderNames() {
            return null;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final boolean equals(Object o) {
            return o == this;
        }

        @Override
        public final int hashCode() {
            return 0;
        }
    }

    private int providerCode;

    /**
     * Filled by calling the abstract getType while the object is still being constructed, so an
     * override must not depend on subclass fields; kmTaxiVehicle returns the constant 2.
     */
    private int type = getType();

    public abstract int getKind();

    public final int getProviderCode() {
        return providerCode;
    }

    public abstract int getType();

    public final Product getProvider() {
        return ProviderRegistry.getInstance().findProvider(getKind(), providerCode);
    }

    public abstract List<String> getProviderNames();

    public kmVehicle() { }

    public kmVehicle(Parcel in) {
        providerCode = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null)
            return false;
        // Exact class match keeps a kmTaxiVehicle from equaling a vehicle of another subclass that
        // happens to share the same codes.
        if (getClass() != o.getClass())
            return false;

        kmVehicle other = (kmVehicle) o;
        if (type != other.type)
            return false;
        if (getKind() != other.getKind())
            return false;
        if (providerCode != other.providerCode)
            return false;

        return true;
    }


    @Override
    public int hashCode() {
        // Combines type, kind and provider code with multiplier 31, matching the fields equals
        // compares; for type 2, kind 3, code 0: 31+2=33, 33*31+3=1026, 1026*31+0=31806.
        int result = 31 + type;
        result = 31 * result + getKind();
        result = 31 * result + providerCode;
        return result;
    }

    public void writeToParcel(Parcel out, int flags) {
      out.writeInt(providerCode);
    }

    public static Class<? extends kmVehicle> classForType(int type) {
        switch (type) {
            case 1:
                return kmCarsharingVehicle.class;
            case 2:
                return kmTaxiVehicle.class;
            case 3:
                return kmCarrentalVehicle.class;
            case 4:
                return kmBikeVehicle.class;
            case 5:
                return kmCarstationVehicle.class;
        }
        // Unknown type numbers, including -1 from NULL_VEHICLE, yield null.
        return null;
    }
}
