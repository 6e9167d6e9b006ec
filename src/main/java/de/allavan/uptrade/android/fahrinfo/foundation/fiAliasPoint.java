/*
 * A station point with type code 5; it adds no state of its own and leaves construction and
 * parceling to fiStationPoint.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

public class fiAliasPoint extends fiStationPoint {
    
	/**
	 * Station id, names and position all start null.
	 */
	public fiAliasPoint() {
		this(null, null, null, null);
	}
    
    public fiAliasPoint(String stationId, String name, String fullName, fiGeoPosition geoPosition) {
    	super(stationId, name, fullName, geoPosition);
    }
    
    @Override
    public final int getTypeCode() {
        return 5;
    }
    
    
    //----------------------- Parcelable (Always at the bottom!)
    
    public fiAliasPoint(final Parcel in) {
    	super(in);
    }
    
    public static final Parcelable.Creator<fiAliasPoint> CREATOR = new fiAliasPointCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
