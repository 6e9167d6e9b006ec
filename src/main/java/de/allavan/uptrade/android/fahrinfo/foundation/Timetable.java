package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmSchedule;

import java.util.List;

/**
 * Common base class of a "timetable".
 */
public abstract class Timetable implements Parcelable, Validatable {

	/**
	 * The default tab indices.
	 * 
	 * @see Timetable#getPoint(int)
	 * @see Timetable#setPoint(fiPoint, int)
	 */
	public static final int[] TAB_INDICES = { 0, 1, 2 };

	/**
	 * Dummy object. Should be used if no real object is available.
	 */
	public static final Timetable EMPTY = new NullTimetable();

	/**
	 * Mandatory Android object specification (wrapping up this object to/from a Parcel).
	 * 
	 * @see android.os.Parcelable
	 */
	public static final Parcelable.Creator<Timetable> CREATOR = new TimetableCreator();

	/**
	 * Both fields are transient. Only position is written to the Parcel.
	 */
	private transient int position = 0;
	private transient Timetable delegate = null;

	public Timetable() {
	}

	/**
	 * Subclasses call this first, because position is written before their own fields.
	 */
	public Timetable( final Parcel in ) {
		position = in.readInt();
	}

	public abstract void reset();

	public abstract void copyFrom( Timetable other );
	
	public abstract boolean hasAdjustments();

	public boolean hasStartAndDestination() {
		return hasPoint( 0 ) && hasPoint( 1 );
	}

	public abstract void setDesiredDatetime( fiDateTime desiredDatetime );

	public abstract fiDateTime getDesiredDatetime();

	public abstract void setAdjustments( fiAdjustments adjustments );

	public abstract fiAdjustments getAdjustments();

	public int getStepSize() {
		// Type 1 gives a step size of 10, and every other type gives 1.
		return getType() == 1 ? 10 : 1;
	}

	public abstract List<fiTrip> getTrips();

	public abstract kmSchedule getSchedule( int index );

	public final int getTripCount() {
		return getTrips().size();
	}

	public final fiTrip getTrip( int index ) {
		// An out-of-range index returns fiTrip.EMPTY_TRIP instead of throwing.
		return index >= 0 && index < getTripCount() ? getTrips().get( index ) : fiTrip.EMPTY_TRIP;
	}

	public abstract List<fiPoint> getVerifiedPoints( int tabIndex );

	public abstract void clearVerifiedPoints();

	public abstract void setPoint( fiPoint point, int pointIndex );

	public abstract fiPoint getPoint( int pointIndex );

	public final boolean hasPoint( int pointIndex ) {
		// Relies on getPoint never returning null.
		return getPoint( pointIndex ).isValid();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	public abstract Timetable getSubTimetable( int index );

	public void setSubTimetable( Timetable subTimetable, int index ) {
		// By default sub timetables are rejected, and the message names the concrete class.
		throw new UnsupportedOperationException( getClass().getSimpleName() );
	}

	/**
	 * Defines which type of the Timetable subclass it belongs.
	 */
	public abstract int getType();

	/**
	 * Hashes every point, valid or not. If every point hash is 0, the result is 31^4 = 923521.
	 */
	public int computeHash() {
		int result = 31;
		for ( final int tabIndex : TAB_INDICES ) {
			result = result * 31 + getPoint( tabIndex ).hashCode();
		}
		return result;
	}

	public abstract void setKmAdjustments( KmAdjustments adjustments );

	public abstract KmAdjustments getKmAdjustments();

	public final void setPosition( int position ) {
		this.position = position;
	}

	public final int getPosition() {
		return position;
	}

	public final void setDelegate( Timetable timetable ) {
		this.delegate = timetable;
	}

	public final Timetable getDelegate() {
		// Never returns null. An unset delegate reads as EMPTY.
		return delegate == null ? EMPTY : delegate;
	}

	@Override
	public void writeToParcel( Parcel out, int flags ) {
		// Must stay first, to match the Parcel constructor and subclasses that call
		// super.writeToParcel first.
		out.writeInt( position );
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Converts ui tab indices to mapping tab indices.
	 * 
	 * @param uiTabIndex ui tab index
	 * @return mapping tab index
	 */
	public int toIndex( int uiTabIndex ) {
		// Identity by default. Subclasses can override this to remap tab indices.
		return uiTabIndex;
	}

	/**
	 * Converts mapping ui indices to ui tab indices.
	 * 
	 * @param mappingIndex mapping tab index
	 * @return ui tab index
	 */
	public int fromIndex( int mappingIndex ) {
		return mappingIndex;
	}
}
