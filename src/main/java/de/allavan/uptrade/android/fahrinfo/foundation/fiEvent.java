package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import app.storage.ObjectUtils;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

public class fiEvent implements Parcelable, Validatable {

    /**
     * Built from the point and time markers, so its accessors return those markers.
     */
    public static final fiNullEvent NULL_EVENT = new fiNullEvent(fiPoint.NULL, fiDateTime.NULL_DATETIME);

    /** The point that this event occurs at. */
    private fiPoint point;
    
    /** The {@code fiDateTime} at which this event is scheduled to happen. */
    private fiDateTime scheduledDatetime;
    
    public fiEvent() {
    }
    
    public fiEvent(fiPoint point, fiDateTime scheduledDatetime) {
        this.point = point;
        this.scheduledDatetime = scheduledDatetime;
    }
    
    @Override
	public boolean isValid() {
		return true;
	}
    
    public fiDepartureArea getArea() {
        // Plain events have no area. This returns the marker, never null.
        return fiDepartureArea.NULL_AREA;
    }

    public fiDateTime getDatetime() {
        // Subclasses may override this. The delay is this value minus the scheduled time.
        return getScheduledDatetime();
    }
    
    public final fiDateTime getScheduledDatetime() {
        // A null field comes back as NULL_DATETIME. Equals and hashCode still use the raw field.
        return scheduledDatetime == null ? fiDateTime.NULL_DATETIME : scheduledDatetime;
    }

    /**
     * Tells if this Class of fiEvent supports the notion of delay. For a fiEvent that has no
     * support for the notion of delay a delay will always be 0.
     */
    public boolean supportsDelay() {
        return false;
    }
    
    public final fiPoint getPoint() {
        // A null field comes back as fiPoint.NULL.
        return point == null ? fiPoint.NULL : point;
    }
    
    /**
     * Computes the delay in minutes of this {@code fiEvent}.
     * 
     * @return The delay in minutes, or 0 if no delay
     */
    public final long getDelayMinutes() {    	
        // The delay is 0 unless the subclass supports delay and a schedule is set. For example,
        // actual 10:07:30 against scheduled 10:00 is 450,000 ms, which truncates to 7 min. Early
        // events give negative values.
        final long delaymillis = 
        		                (supportsDelay() && (scheduledDatetime != null)) ? 
                                 getDatetime().getMillis() - scheduledDatetime.getMillis() : 
                                 0;
        return delaymillis / DateUtils.MINUTE_IN_MILLIS;
    }
    
    /**
     * Checks if there is a delay for this {@code fiEvent}.
     * 
     * @return {@code true} if there is a delay, {@code false} if not. 
     */
    public final boolean isDelayed() {
        return getDelayMinutes() != 0;
    }
    
    @Override
    public boolean equals(Object o) {                
        if (o == this) {
            return true;
        }
        else if (o == null) {
        	return false;
        }
        else if (getClass() != o.getClass()) {
            return false;
        }
        else {
            fiEvent e = (fiEvent) o;

            return (ObjectUtils.areEqual(point, e.point) &&
                    ObjectUtils.areEqual(scheduledDatetime, e.scheduledDatetime));
        }
    }
    
    @Override
    public int hashCode() { 
        int result = 1;
        
        result = 31 * result + ((point == null) ? 0 : point.hashCode());
        
        result = 31 * result + ((scheduledDatetime == null) ? 0 : scheduledDatetime.hashCode());
        
        return result;
    }

    
    //----------------------------------- Parcelable (Always at the bottom!)
    
    public fiEvent(final Parcel in) {
        // Each field is read through its own Parcelable Creator. The order, point then
        // scheduledDatetime, must match writeToParcel.
        point = in.readParcelable(fiPoint.class.getClassLoader());
        scheduledDatetime = in.readParcelable(fiDateTime.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<fiEvent> CREATOR = new FiEventCreator();

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(point, flags);
        dest.writeParcelable(scheduledDatetime, flags);
    }
}
