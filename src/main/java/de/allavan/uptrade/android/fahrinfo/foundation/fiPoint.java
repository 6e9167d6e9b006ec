package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;
import app.storage.Product;
import app.storage.ProviderRegistry;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmPointInformation;
import de.allavan.uptrade.eoslib.geo.GeoPoint;

import java.util.Collections;
import java.util.List;

/**
 * Base of all stops and places: a point id, a name, a region and a position. The JSON form has the
 * members "type", "pointId", "name", "region" and "geoPosition"; PointDeserializer picks the
 * subclass from "type".
 */
public abstract class fiPoint implements Parcelable, Validatable, GeoPoint {

    /**
     * Shared "no point" marker. It is invalid, equal only to itself and travels through a Parcel
     * without data.
     */
    public static final fiPoint NULL = new fiNullPoint();

    /** The type code as sent to and received from the server, see getTypeCode(). */
    private int type;
    private String pointId;
    private String name;
    private String region;
    private fiGeoPosition geoPosition;

    /**
     * Local display label (for example the layer of a database hit); not part of the JSON form.
     */
    private transient String label;

    public fiPoint() {
        this(null, null, null, null);
    }

    /**
     * @param pointId the point id, or null for points without one
     * @param name the name
     * @param region the region (town) of the point
     * @param geoPosition the position, or null if unknown
     */
    public fiPoint(final String pointId, final String name, final String region, final fiGeoPosition geoPosition) {
        this.pointId = pointId;
        this.name = name;
        this.region = region;
        this.geoPosition = geoPosition;
        // Subclasses return a constant here; fiSQLiteStationPoint sets its own type afterwards.
        this.type = getTypeCode();
    }

    /**
     * The kind of point: 0 station, 1 address, 2 POI, 3 coordinates, 4 unknown, 5 alias, 6 car
     * sharing vehicle, 7 taxi, 8 car rental, 10 car sharing station, 11 bike station.
     */
    public abstract int getTypeCode();

    /**
     * Sets the type code that is sent to the server.
     */
    public final void setType(final int type) {
        this.type = type;
    }

    public final String getId() {
        return pointId;
    }

    /**
     * What identifies the point independent of its class: the type code with the point id, or with
     * name and region when it has no id. Stored favorite rows are matched by its hash code.
     */
    public final String getIdentity() {
        return getTypeCode() + ":" + (hasPointId() ? pointId : getName() + "|" + getRegionName());
    }

    public final boolean hasPointId() {
        return pointId != null && pointId.length() > 0;
    }

    /**
     * Never null; a missing name reads as "".
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public final boolean hasName() {
        return name != null && name.length() > 0;
    }

    /**
     * Name and region as one text, for example "Augsburg, Königsplatz". Without a region this is
     * the name.
     */
    public String getFullName() {
        return hasRegion() ? getRegion() + ", " + getName() : getName();
    }

    /**
     * The name shown as the first line of a point; subclasses may add details.
     */
    public String getDisplayName() {
        return getName();
    }

    /**
     * The region as stored, which may be null.
     */
    public final String getRegion() {
        return region;
    }

    public final boolean hasRegion() {
        return region != null && region.length() > 0;
    }

    /**
     * The region shown as the second line of a point; never null.
     */
    public final String getRegionName() {
        return hasRegion() ? region : "";
    }

    /**
     * The label set for this point, or its full name when none was set.
     */
    public final String getLabel() {
        return label != null ? label : getFullName();
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    /**
     * Names of the icons that stand for this point (for example the vehicle types or providers).
     * Empty when the type code decides the icon.
     */
    public List<String> getLabels() {
        return Collections.emptyList();
    }

    /**
     * Never null; a missing position reads as fiGeoPosition.NULL_POSITION.
     */
    public final fiGeoPosition getGeoPosition() {
        return geoPosition == null ? fiGeoPosition.NULL_POSITION : geoPosition;
    }

    public final boolean hasGeoPosition() {
        return geoPosition != null && geoPosition.isValid();
    }

    /**
     * Latitude of the position; 0 without one.
     */
    @Override
    public final double getLatitude() {
        return getGeoPosition().getLatitude();
    }

    /**
     * Longitude of the position; 0 without one.
     */
    @Override
    public final double getLongitude() {
        return getGeoPosition().getLongitude();
    }

    /**
     * Details of sharing and rental points; EMPTY for all other points.
     */
    public kmPointInformation getInformation() {
        return kmPointInformation.EMPTY;
    }

    /**
     * Domain code of the mobility provider serving this point, or -1 for none.
     */
    public int getPrimaryId() {
        return -1;
    }

    /**
     * Provider code within the domain of getPrimaryId(), or -1 for none.
     */
    public int getSecondaryId() {
        return -1;
    }

    /**
     * The provider registered for getPrimaryId() and getSecondaryId(), or null.
     */
    public final Product getLookupKey() {
        return ProviderRegistry.getInstance().findProvider(getPrimaryId(), getSecondaryId());
    }

    /**
     * A point is valid when it has an id, a name or a position.
     */
    @Override
    public boolean isValid() {
        return hasPointId() || hasName() || hasGeoPosition();
    }

    /**
     * Special points (such as the current position) are not kept in the history.
     */
    public boolean isSpecial() {
        return false;
    }

    /**
     * True for the point that stands for the device's own position.
     */
    public final boolean isCurrentLocation() {
        return isValid() && isSpecial();
    }

    /**
     * True when the point is identified by an id and needs no further verification.
     */
    public final boolean isResolved() {
        return hasPointId();
    }

    /**
     * Points are equal when they are of the same class and have the same id, name and region.
     * Subclasses add their own fields and may rely on this returning true only for their class.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        else {
            final fiPoint p = (fiPoint) o;
            return ObjectUtils.equal(pointId, p.pointId)
                    && ObjectUtils.equal(name, p.name)
                    && ObjectUtils.equal(region, p.region);
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (pointId == null ? 0 : pointId.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (region == null ? 0 : region.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", pointId=" + pointId + ", name=" + name
                + ", region=" + region + ", geoPosition=" + geoPosition + "}";
    }


    //----------------------------------- Parcelable (Always at the bottom!)

    public fiPoint(final Parcel in) {
        // Same order as writeToParcel.
        type = in.readInt();
        pointId = in.readString();
        name = in.readString();
        region = in.readString();
        geoPosition = in.readParcelable(fiGeoPosition.class.getClassLoader());
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(type);
        dest.writeString(pointId);
        dest.writeString(name);
        dest.writeString(region);
        dest.writeParcelable(geoPosition, flags);
        dest.writeString(label);
    }

    /**
     * The class of the NULL marker.
     */
    public static final class fiNullPoint extends fiPoint {

        public static final Parcelable.Creator<fiPoint> CREATOR = new NullPointCreator();

        fiNullPoint() {
            super();
        }

        @Override
        public final int getTypeCode() {
            return -1;
        }

        @Override
        public final boolean isValid() {
            return false;
        }

        @Override
        public final boolean equals(final Object o) {
            return o == this;
        }

        @Override
        public final int hashCode() {
            return 0;
        }

        /**
         * Writes nothing; its CREATOR returns the shared NULL.
         */
        @Override
        public final void writeToParcel(final Parcel dest, final int flags) {
        }
    }
}
