/*
 * Null-object Timetable, reached through Timetable.EMPTY. It reports itself invalid and answers
 * its getters with empty or NULL values. copyFrom and the setters for datetime, adjustments and km
 * adjustments throw UnsupportedOperationException, while reset and clearVerifiedPoints do nothing.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmSchedule;

import java.util.Collections;
import java.util.List;

final class NullTimetable extends Timetable {

	NullTimetable() {
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final boolean isValid() {
		return false;
	}

	@Override
	public final void reset() {
		// nothing to do
	}

	@Override
	public final void copyFrom( Timetable other ) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean hasAdjustments() {
		return false;
	}

	@Override
	public final boolean hasStartAndDestination() {
		return false;
	}

	@Override
	public final void setDesiredDatetime( fiDateTime desiredDatetime ) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final fiDateTime getDesiredDatetime() {
		// return empty datetime
		return fiDateTime.NULL_DATETIME;
	}

	@Override
	public final void setAdjustments( fiAdjustments adjustments ) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Each call returns a new instance, so changes made to the returned adjustments are never
	 * kept.
	 */
	@Override
	public final fiAdjustments getAdjustments() {
		// return empty (none) adjustments
		return new fiAdjustments();
	}

	@Override
	public final List<fiTrip> getTrips() {
		return Collections.emptyList();
	}

	@Override
	public final kmSchedule getSchedule( int index ) {
		return kmSchedule.EMPTY_SCHEDULE;
	}

	@Override
	public final List<fiPoint> getVerifiedPoints( int tabIndex ) {
		return Collections.emptyList();
	}

	@Override
	public final void clearVerifiedPoints() {
		// nothing to do
	}

	@Override
	public final void setPoint( fiPoint point, int pointIndex ) {
		// Writing an invalid point such as fiPoint.NULL is accepted and does nothing; only a valid
		// point throws, and a null point fails on isValid.
		if ( point.isValid() ) {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public final fiPoint getPoint( int pointIndex ) {
		return fiPoint.NULL;
	}

	@Override
	public final Timetable getSubTimetable( int index ) {
		return Timetable.EMPTY;
	}

	@Override
	public final int getType() {
		// With type 0, Timetable.getStepSize returns 1 for this object, since only type 1 yields
		// 10.
		return 0;
	}

	@Override
	public final int computeHash() {
		return 0;
	}

	@Override
	public final KmAdjustments getKmAdjustments() {
		return KmAdjustments.NULL;
	}

	@Override
	public final void setKmAdjustments( KmAdjustments obj ) {
		throw new UnsupportedOperationException();
	}
}
