/*
 * Describes an area by id, name, description and geographic position. Areas are compared by value
 * and carried between components as a Parcelable. Fields are set only by the parcel constructor;
 * the public no-arg constructor leaves all four null. NULL_AREA is a shared empty instance that
 * reports itself invalid, so callers can test isValid instead of null.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

/**
 * A localized area in which users would depart from a specific point.
 */
public class fiDepartureArea implements Parcelable, Validatable {

    /**
     * Its fields are all null, so its hashCode is 923521 (1, then 31, 961, 29791, 923521).
     */
    public static final fiDepartureArea NULL_AREA = new fiDepartureArea() {
        @Override
    	public final boolean isValid() {
    		return false;
    	}
    };
    
    private String areaId, name, description;
    private fiGeoPosition geoPosition;
    
    public fiDepartureArea() {
    }
    
    @Override
	public boolean isValid() {
		return true;
	}
    
    public final String getDescription() {
    	// A null description reads as "".
    	if (description == null) {
    		return "";
    	}
        return description;
    }
    
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (areaId == null ? 0 : areaId.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (description == null ? 0 : description.hashCode());
        result = 31 * result + (geoPosition == null ? 0 : geoPosition.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        else if (o == null) {
            return false;
        }
        else if (!(o instanceof fiDepartureArea)) {
            return false;
        }
        else {
            final fiDepartureArea a = (fiDepartureArea) o;

            return (ObjectUtils.areEqual(areaId, a.areaId) &&
                    ObjectUtils.areEqual(name, a.name) &&
                    ObjectUtils.areEqual(description, a.description) &&
                    ObjectUtils.areEqual(geoPosition, a.geoPosition));
        }
    }
    

    //----------------------------------- Parcelable (Always at the bottom!)
    
    public fiDepartureArea(final Parcel in) {
        // Read order must mirror writeToParcel: id, name, description, then position.
        areaId = in.readString();
        name = in.readString();
        description = in.readString();
        // The position is rebuilt with fiGeoPosition's class loader.
        geoPosition = in.readParcelable(fiGeoPosition.class.getClassLoader());
    }
    
    public static Parcelable.Creator<fiDepartureArea> CREATOR = new FiDepartureAreaCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeParcelable(geoPosition, flags);
    }
}
