package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest (sight, public building, ...) found in the point database or by point
 * verification.
 */
public class fiPOIPoint extends fiPoint {

    public fiPOIPoint() {
        this(null, null, null, null);
    }

    public fiPOIPoint(final String pointId, final String name, final String region, final fiGeoPosition geoPosition) {
        super(pointId, name, region, geoPosition);
    }

    /**
     * Type code 2 marks points of interest.
     */
    @Override
    public final int getTypeCode() {
        return 2;
    }


    //----------------------- Parcelable (Always at the bottom!)

    public fiPOIPoint(final Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<fiPOIPoint> CREATOR = new POIPointCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
