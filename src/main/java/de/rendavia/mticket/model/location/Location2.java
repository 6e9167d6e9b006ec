/*
 * Models a location with a numeric type, an id, a name, a region or complete name, and float
 * coordinates. It moves through Android parcels and, as a JsonModel, through JSON. Equality uses
 * the id when both sides have one and falls back to names otherwise, which is why hashCode is a
 * constant. getFullName, hasCoordinates and toString derive views from these same fields.
 */
package de.rendavia.mticket.model.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.model.JsonModel;

import java.lang.reflect.Type;

public class Location2 extends JsonModel implements Parcelable {
    /**
     * Gson type token for List<Location2>, used to read or write a whole list of locations in one
     * call.
     */
    public static final Type locationListType = new LocationListType().getType();
    public static final Parcelable.Creator<Location2> CREATOR = new LocationCreator();
    private String complete_name;
    private String id;
    private float lat;
    private float lon;
    private String name;
    private String query;
    private String region;
    /**
     * Being transient, the row id is left out of Gson's JSON by default, but parcels still carry
     * it as their last value.
     */
    private transient long rowId;
    private int type = 0;

    public Location2() {
    }

    public Location2(int type, String id, String name, String region,
            String completeName, float lat, float lon) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.region = region;
        this.complete_name = completeName;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: type, id, name, region,
     * complete name, query, lat, lon, row id. A change on one side must be mirrored on the other.
     */
    protected Location2(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.name = in.readString();
        this.region = in.readString();
        this.complete_name = in.readString();
        this.query = in.readString();
        this.lat = in.readFloat();
        this.lon = in.readFloat();
        this.rowId = in.readLong();
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final String getFullName() {
        String fullName;
        // A non-null complete_name wins, even if it is empty. Otherwise the name is used, and ", "
        // plus the region is appended when the region holds a visible character. For example,
        // "Mitte" with "Berlin" gives "Mitte, Berlin", while a region of only spaces gives
        // "Mitte".
        if (this.complete_name != null) {
            fullName = this.complete_name;
        } else {
            fullName = this.name;
            if (this.region != null && TextUtils.isGraphic(this.region)) {
                fullName = fullName + ", " + this.region;
            }
        }
        return fullName;
    }

    public final float getLat() {
        return this.lat;
    }

    public final void setLat(float lat) {
        this.lat = lat;
    }

    public final float getLon() {
        return this.lon;
    }

    public final void setLon(float lon) {
        this.lon = lon;
    }

    public final boolean hasCoordinates() {
        // True only when both values are non-zero. For example, lat 52.5 with lon 0.0 gives false,
        // as does the default 0/0 of an unset location.
        return (this.lat == 0.0f || this.lon == 0.0f) ? false : true;
    }

    public final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public final long getRowId() {
        return this.rowId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Location2)) {
            return false;
        }
        Location2 other = (Location2) obj;
        // When both ids exist, they alone decide, so ids "a" and "a" with different names are
        // equal. Otherwise this side's complete_name is compared if it is set. Failing that, name
        // and region are compared, and null matches only null. Type, coordinates, query and row id
        // never take part.
        if (this.id == null || other.id == null) {
            if (this.complete_name == null) {
                if (this.name == null) {
                    if (other.name != null) {
                        return false;
                    }
                } else if (!this.name.equals(other.name)) {
                    return false;
                }
                if (this.region == null) {
                    if (other.region != null) {
                        return false;
                    }
                } else if (!this.region.equals(other.region)) {
                    return false;
                }
            } else if (!this.complete_name.equals(other.complete_name)) {
                return false;
            }
        } else if (!this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    /**
     * Always 31 * 31 = 961. equals may match on id alone or on names alone, so any field used here
     * could give two equal locations different hash codes.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        return prime * prime;
    }

    @Override
    public String toString() {
        String str;
        StringBuilder buf = new StringBuilder();
        // Id, name, region and complete_name are each added with a trailing ", " only when
        // non-null, while lat and lon always appear. For example, a location with only the name
        // "Mitte" set gives BaseLocation{type=0, name=Mitte, lat=0.0, lon=0.0}.
        buf.append("BaseLocation{").append("type=").append(this.type).append(", ");
        if (this.id != null) {
            str = "id=" + this.id + ", ";
        } else {
            str = "";
        }
        StringBuilder append = buf.append(str);
        if (this.name != null) {
            str = "name=" + this.name + ", ";
        } else {
            str = "";
        }
        StringBuilder append2 = append.append(str);
        if (this.region != null) {
            str = "region=" + this.region + ", ";
        } else {
            str = "";
        }
        StringBuilder append3 = append2.append(str);
        if (this.complete_name != null) {
            str = "complete_name=" + this.complete_name + ", ";
        } else {
            str = "";
        }
        return append3.append(str).append("lat=").append(this.lat).
            append(", ").append("lon=").append(this.lon).
                append("}").toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.region);
        dest.writeString(this.complete_name);
        dest.writeString(this.query);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lon);
        dest.writeLong(this.rowId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
