package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address (street and house number) found by point verification.
 */
public class fiAddressPoint extends fiPoint {

    public fiAddressPoint() {
        this(null, null, null, null);
    }

    public fiAddressPoint(final String pointId, final String name, final String region, final fiGeoPosition geoPosition) {
        super(pointId, name, region, geoPosition);
    }

    /**
     * Type code 1 marks addresses.
     */
    @Override
    public int getTypeCode() {
        return 1;
    }

    /**
     * An address carries no contact detail; contact points override this.
     */
    public String getContactDetail() {
        return "";
    }


    //----------------------- Parcelable (Always at the bottom!)

    public fiAddressPoint(final Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<fiAddressPoint> CREATOR = new fiAddressPointCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
