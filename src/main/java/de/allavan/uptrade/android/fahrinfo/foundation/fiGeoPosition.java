package de.allavan.uptrade.android.fahrinfo.foundation;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;
import de.allavan.uptrade.eoslib.geo.GeoPoint;

/**
 * A position given by longitude and latitude in degrees. The constructor takes the longitude
 * first. The origin (0, 0) counts as "no position".
 */
public class fiGeoPosition implements Parcelable, Validatable, GeoPoint {

    /**
     * Marker position at (0, 0) whose isValid is false; it travels through a Parcel without data.
     */
    public static final fiGeoPosition NULL_POSITION = new fiNullGeoPosition();

    private double longitude;
    private double latitude;

    public fiGeoPosition() {
    }

    public fiGeoPosition(final double longitude, final double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Takes longitude and latitude of an Android location.
     */
    public fiGeoPosition(final Location l) {
        this(l.getLongitude(), l.getLatitude());
    }

    @Override
    public final double getLatitude() {
        return latitude;
    }

    @Override
    public final double getLongitude() {
        return longitude;
    }

    @Override
    public boolean isValid() {
        return latitude != 0.0 || longitude != 0.0;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        else {
            final fiGeoPosition p = (fiGeoPosition) o;
            return Double.compare(latitude, p.latitude) == 0
                    && Double.compare(longitude, p.longitude) == 0;
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        long bits = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return fiGeoPosition.class.getSimpleName() + "{lon=" + longitude + ", lat=" + latitude + "}";
    }


    //----------------------------------- Parcelable (Always at the bottom!)

    public fiGeoPosition(final Parcel in) {
        // Same order as writeToParcel: longitude, then latitude.
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    public static final Parcelable.Creator<fiGeoPosition> CREATOR = new FiGeoPositionCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    /**
     * The "no position" marker, equal only to itself.
     */
    static final class fiNullGeoPosition extends fiGeoPosition {

        public static final Parcelable.Creator<fiGeoPosition> CREATOR = new FiNullGeoPositionCreator();

        fiNullGeoPosition() {
            super();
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
         * Writes nothing; its CREATOR returns the shared NULL_POSITION.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
        }
    }
}
