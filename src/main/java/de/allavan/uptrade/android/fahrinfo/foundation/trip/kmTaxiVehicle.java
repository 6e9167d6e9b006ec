/*
 * A taxi kmVehicle with type 2 and kind 3 that always reports itself valid and keeps its parent's
 * parcel layout, the provider code alone. Its provider name list is chosen from that provider
 * code.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;

import app.storage.ListUtils2;

import java.util.List;

public class kmTaxiVehicle extends kmVehicle {

    private static List<String> MYTAXI_NAMES = ListUtils2.singletonList(new String[]{"mytaxi"});
    private static List<String> TAXIBERLIN_NAMES = ListUtils2.singletonList(new String[]{"taxiberlin"});
    private static List<String> TAXIHAMBURG_NAMES = ListUtils2.singletonList(new String[]{"taxihamburg"});

    public int describeContents() {
        return 0;
    }

    public final static Creator<kmTaxiVehicle> CREATOR = new KmTaxiVehicleCreator();

    public kmTaxiVehicle() { }

    public kmTaxiVehicle(Parcel in) {
        super(in);
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final int getKind() {
        return 3;
    }

    @Override
    public final List<String> getProviderNames() {
        // Provider code 2 maps to the taxiberlin list and 3 to taxihamburg; every other code,
        // including 0 for a vehicle built with the no-argument constructor, falls back to the
        // mytaxi list.
        switch (getProviderCode()) {
            case 2:
                return TAXIBERLIN_NAMES;
            case 3:
                return TAXIHAMBURG_NAMES;
            default:
                return MYTAXI_NAMES;
        }
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
