/*
 * The invalid event behind fiEvent.NULL_EVENT, built from fiPoint.NULL and
 * fiDateTime.NULL_DATETIME. It equals only itself and hashes to 0.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class fiNullEvent extends fiEvent {
    
    fiNullEvent(fiPoint point, fiDateTime scheduledDatetime) {
        super(point, scheduledDatetime);
    }

    @Override
	public final boolean isValid() {
		return false;
	}
    
    @Override
    public final boolean equals(Object o) {
    	return (o == this);
    }
    
    @Override
    public final int hashCode() {
    	return 0;
    }


    //----------------------- Parcelable (Always at the bottom!)

    public static final Parcelable.Creator<fiNullEvent> CREATOR = new FiNullEventCreator();
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    /**
     * Writes nothing, so a parcel holding this event carries no point or time.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
