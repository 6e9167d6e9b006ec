/*
 * A kmPoint with type code 7 whose parcel form is exactly its parent's, and whose equality and
 * hash additionally take the geo position into account.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;

public class kmTaxiPoint extends kmPoint {

    @Override
    public final int getTypeCode() {
        return 7;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if ( !(super.equals(o)))
            return false;
        kmTaxiPoint other = (kmTaxiPoint) o;
        return this.getGeoPosition().equals(other.getGeoPosition());
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Mixes the geo position hash into the parent hash with the usual 31 multiplier, so points
        // equal by equals also share a hash.
        hash = hash * 31 + getGeoPosition().hashCode();
        return hash;
    }

    public int describeContents() {
        return 0;
    }

    public final static Creator<kmTaxiPoint> CREATOR = new KmTaxiPointCreator();

    public kmTaxiPoint() { }

    public kmTaxiPoint(Parcel in) {
        super(in);
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }
}
