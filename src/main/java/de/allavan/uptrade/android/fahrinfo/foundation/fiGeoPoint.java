package de.allavan.uptrade.android.fahrinfo.foundation;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * This point may be used when a point is defined by a set of coordinates.
 */
public class fiGeoPoint extends fiPoint {

    public fiGeoPoint() {
        this(null, null, null);
    }
    
    public fiGeoPoint(final String name, final fiGeoPosition geoPosition) {
        this(name, null, geoPosition);
    }
    
    /**
     * Create a new {@code fiGeoPoint}.
     * 
     * @param name The name of the point.
     * @param fullName The full name of the point.
     * @param geoPosition The position of this {@code fiGeoPoint}. 
     */
    public fiGeoPoint(final String name, final String fullName, final fiGeoPosition geoPosition) {
        // The station id is always null for geo points.
        super(null, name, fullName, geoPosition);
    }

    /**
     * Create a {@code fiGeoPoint} from the {@code android.location.Location} class.
     * 
     * @param l The {@code android.location.Location} to use
     */
    public fiGeoPoint(final Location l) {
        // Name and full name are null, so isSpecial is true and both names show the no-name text.
        this(null, null, new fiGeoPosition(l));
    }
    
    /**
     * A {@code fiGeoPoint} is special if it has no name.
     */
    @Override
    public final boolean isSpecial() {
        return !hasName();
    }

    /**
     * Returns the localized "no name" text if this point has no name.
     */
    @Override
	public final String getName() {
		return hasName()
		        ? super.getName()
		        : EosApplication.getInstance().getString(R.string.poipoint_noname);
	}

    /**
     * Returns the localized "no name" text if this point has no name.
     */
    @Override
    public final String getFullName() {
        return hasName()
                ? super.getFullName()
                : EosApplication.getInstance().getString(R.string.poipoint_noname);
    }
    
    @Override
	public final int getTypeCode() {
        // Type code 3 marks geo points.
        return 3;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        else if (!super.equals(o)) {
            return false;
        }
        else {
            // This cast relies on super.equals having returned true only for a fiGeoPoint. The
            // position is then compared through the accessor.
            final fiGeoPoint p = (fiGeoPoint) o;

            return ObjectUtils.areEqual(getGeoPosition(), p.getGeoPosition());
        }
    }
    
    @Override
    public int hashCode() {
        int result = super.hashCode();
        
        // Adds the position only when one is present, matching the position check in equals.
        result = 31 * result + (hasGeoPosition() ? getGeoPosition().hashCode() : 0);
        
        return result;
    }
    
    
    //----------------------------------- Parcelable (Always at the bottom!)
    
    public fiGeoPoint(final Parcel in) {
        super(in);
    }
    
    public static final Parcelable.Creator<fiGeoPoint> CREATOR = new FiGeoPointCreator();

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields, so the Parcel layout is exactly the superclass's.
        super.writeToParcel(dest, flags);
    }
}
