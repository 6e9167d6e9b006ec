/*
 * The invalid date-time behind fiDateTime.NULL_DATETIME. It holds the epoch, equals only itself,
 * hashes to 0 and writes nothing to a parcel.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class fiNullDateTime extends fiDateTime {

    fiNullDateTime() {
        super(EPOCH);
    }

    @Override
    public final boolean isValid() {
        return false;
    }
    
    @Override
    public final boolean equals(final Object o) {
        // Identity only, so a plain fiDateTime at millis 0 is never equal to it.
        return (o == this);
    }
    
    @Override
    public final int hashCode() {
        return 0;
    }
    
    @Override
    public final String toString() {
        return fiNullDateTime.class.getSimpleName() + "{}";
    }

    @Override
    public final int compareTo(Object another) {
        // Orders by the stored epoch date, so comparing it with a fiDateTime at millis 0 gives 0,
        // even though equals says false.
        return super.compareDatetime((fiDateTime) another);
    }


    //----------------------- Parcelable (Always at the bottom!)

    public static final Parcelable.Creator<fiDateTime> CREATOR = new FiNullDateTimeCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes nothing.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
