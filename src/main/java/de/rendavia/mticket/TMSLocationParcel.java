/*
 * Parcelable snapshot of any MobileShopLocation, so a location can travel inside an Intent or
 * Bundle. The copy constructor reads each getter once and copies the geo position into a new
 * Location object, so later changes to the source's Location do not reach this copy. The parcel
 * constructor must read fields in the order writeToParcel writes them: type, identifier, name,
 * region, geo location.
 */
package de.rendavia.mticket;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public final class TMSLocationParcel implements android.os.Parcelable, MobileShopLocation {
    public static final android.os.Parcelable.Creator<TMSLocationParcel> CREATOR = new TMSLocationParcelCreator();
    private int type;
    private String identifier;
    private String name;
    private String region;
    private Location geoLocation;

    public TMSLocationParcel(MobileShopLocation location) {
        this.type = location.getTMSType();
        this.identifier = location.getTMSIdentifier();
        this.name = location.getTMSName();
        this.region = location.getTMSRegion();
        Location tmp = location.getTMSGeoLocation();
        if (tmp != null) {
            this.geoLocation = new Location(tmp);
        } else {
            this.geoLocation = null;
        }

    }

    public final int getTMSType() {
        return this.type;
    }

    public final String getTMSIdentifier() {
        return this.identifier;
    }

    public final String getTMSName() {
        return this.name;
    }

    public final String getTMSRegion() {
        return this.region;
    }

    public final Location getTMSGeoLocation() {
        return this.geoLocation;
    }

    public TMSLocationParcel(Parcel parcel) {
        this.type = parcel.readInt();
        this.identifier = parcel.readString();
        this.name = parcel.readString();
        this.region = parcel.readString();
        // The Location class loader lets readParcelable rebuild the framework Location; a null
        // location written by writeParcelable reads back as null.
        this.geoLocation = parcel.readParcelable(Location.class.getClassLoader());
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.region);
        dest.writeParcelable(this.geoLocation, flags);
    }

    public final int describeContents() {
        return 0;
    }
}
