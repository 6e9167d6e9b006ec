/*
 * An address point that also carries a contact name and contact detail, and shows the detail as
 * its display name. Both contact fields are transient, so Java serialization and Gson's default
 * settings skip them. They are still written to parcels after the superclass data, and they take
 * part in equals and hashCode.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

public class fiContactPoint extends fiAddressPoint {

    private static final String TAG = fiContactPoint.class.getSimpleName();
    
    /**
     * Either field may be null; the getters turn null into "".
     */
    private transient String contactName, contactDetail;
    
    public fiContactPoint() {
    }
    
    public fiContactPoint(String stationId, String name, String fullName, fiGeoPosition geoPosition, String contactName, String contactDetail) {
    	super(stationId, name, fullName, geoPosition);
        this.contactName = contactName;
        this.contactDetail = contactDetail;
    }
    
    public final String getContactName() {
    	if (contactName == null) {
    		return "";
    	}
        return contactName;
    }

    @Override
    public final String getContactDetail() {
    	if (contactDetail == null) {
    		return "";
    	}
        return contactDetail;
    }
    
    /**
     * The contact is offered under its name; the point's name is the contact's street.
     */
    @Override
    public final String getDisplayName() {
        // Shows the contact detail, or "" when it is null, in place of the point's own name.
        return getContactDetail();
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
            // Reached only after super.equals matched; both contact fields must then match as
            // well.
            final fiContactPoint p = (fiContactPoint) o;

            return (ObjectUtils.areEqual(contactName, p.contactName) &&
                    ObjectUtils.areEqual(contactDetail, p.contactDetail));
        }
    }
    
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Extends the superclass hash with both contact fields, using 0 for null, so instances
        // that are equal get equal hashes.
        result = 31 * result + (contactName == null ? 0 : contactName.hashCode());
        result = 31 * result + (contactDetail == null ? 0 : contactDetail.hashCode());
        return result;
    }


    //----------------------- Parcelable (Always at the bottom!)
    
    public fiContactPoint(final Parcel in) {
        super(in);
        // Must mirror writeToParcel: superclass data first, then name, then detail.
        contactName = in.readString();
        contactDetail = in.readString();
    }
    
    public static final Parcelable.Creator<fiContactPoint> CREATOR = new FiContactPointCreator();
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(contactName);
        dest.writeString(contactDetail);
    }
}
