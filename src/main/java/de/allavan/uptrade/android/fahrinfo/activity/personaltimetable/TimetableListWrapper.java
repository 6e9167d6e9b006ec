/*
 * Timetable that combines several sub-timetables into one. It keeps them in a list sorted by
 * TimetableComparator and tracks a selected entry. Reads such as points, desired time and
 * adjustments delegate to the selected entry, and setters for those values throw
 * UnsupportedOperationException. Each entry has a position number, assigned in adding order, that
 * is separate from its location in the sorted list. toIndex and fromIndex convert between the two,
 * and only the superclass state and the list are written to a parcel.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmSchedule;

import app.storage.ParcelHelper;
import app.storage.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TimetableListWrapper extends Timetable {
	private final static String TAG = TimetableListWrapper.class.getSimpleName();

	/**
	 * Entry that point, datetime and adjustment reads delegate to. It is Timetable.EMPTY when
	 * there is no entry, and it is rebuilt on unparceling rather than written.
	 */
	private transient Timetable selected;
	final List<Timetable> timetables = new ArrayList<>();

	/**
	 * Created on the first getTrips call and reused afterwards.
	 */
	private transient List<fiTrip> tripCache;

	public TimetableListWrapper() {
		selected = Timetable.EMPTY;
	}

	TimetableListWrapper(Parcel source) {
		super(source);
		// After a restore, the entry with position 0 becomes selected, or EMPTY if there is none.
		// The list is then re-sorted.
		List<Timetable> temp = ListUtils.nullToEmpty(ParcelHelper.<Timetable>readList(source, Timetable.class.getClassLoader()));
		selected = Timetable.EMPTY;
		if (temp.size() > 0) {
			timetables.addAll(temp);
			selected = findById(0);
			sortTimetables();
		}
	}
	
	
	public final void addTimetable(Timetable timetable) {
		// The position equals the count before adding, so entries are numbered 0, 1, 2 in adding
		// order whatever order sorting puts them in.
		timetable.setPosition(timetables.size());
		timetable.setDelegate(this);
		timetables.add(timetable);
		// The first valid entry added becomes the selected one when nothing valid is selected yet.
		if(!selected.isValid()){
			selected = timetable;
		}
		sortTimetables();
	}
	
	@Override
	public final void setSubTimetable(Timetable timetable, int index){
		// index is a position number. location is where the entry holding it sits in the sorted
		// list. A negative location means no match, and the call then does nothing.
		int location = fromIndex(index);
		if(location >= 0){
			timetable.setPosition(index);
			timetable.setDelegate(this);
			// If the replaced entry was the selected one, the replacement takes over the
			// selection.
			if(timetables.remove(location) == selected){
				selected = timetable;
			}
			timetables.add(location, timetable);
			sortTimetables();
		}
	}
	
	
	private void sortTimetables() {
		Collections.sort(timetables,new TimetableComparator());
	}
	

	@Override
	public final int toIndex(int suggestedLocation) {
		// Maps a list location to the position number of the entry at that location.
		return timetables.get(suggestedLocation).getPosition();
	}


	@Override
	public final int fromIndex(int sug){
		// Inverse of toIndex: finds the entry with position sug, then returns its location in the
		// sorted list.
		return timetables.indexOf(findById(sug));
	}
	
	@Override
	public final void setPoint(fiPoint p, int location) {
		throw new UnsupportedOperationException("cannot set desired-datetime inside TimetableListWrapper");
	}

	@Override
	public final fiPoint getPoint(int location) {
		return selected.getPoint(location);
	}

	@Override
	public final fiDateTime getDesiredDatetime() {
		return selected.getDesiredDatetime();
	}

	@Override
	public final void setDesiredDatetime(fiDateTime when) {
		throw new UnsupportedOperationException("cannot set desired-datetime inside TimetableListWrapper");
	}

	@Override
	public final fiAdjustments getAdjustments() {
		return selected.getAdjustments();
	}

	@Override
	public final void setAdjustments(fiAdjustments adjustments) {
		throw new UnsupportedOperationException("cannot set a adjustments inside TimetableListWrapper");
	}

	@Override
	public final boolean hasAdjustments() {
		return selected.hasAdjustments();
	}

	/**
	 * The cached list is built over this wrapper, so it reflects later changes to the wrapper
	 * rather than a snapshot taken at creation.
	 */
	@Override
	public final List<fiTrip> getTrips() {
		if (tripCache != null) {
			return tripCache;
		}
		tripCache = new TimetableItemList(this);
		return tripCache;
	}

	@Override
	public final kmSchedule getSchedule(int location) {
		// Each entry contributes the schedule of its own first sub-timetable.
		return getSubTimetable(location).getSchedule(0);
	}

	@Override
	public final int getType() {
		return 0;
	}

	@Override
	public final Timetable getSubTimetable(int location) {
		// Returns the first sub-timetable of the entry at the given list location and makes this
		// wrapper its delegate.
		Timetable result = timetables.get(location).getSubTimetable(0);
		result.setDelegate(this);
		return result;
	}
	
	/**
	 * Linear search by position number, returning Timetable.EMPTY when no entry matches.
	 */
	private Timetable findById(int id){
		for(Timetable t:timetables){
			if(t.getPosition() == id){
				return t;
			}
		}
		return Timetable.EMPTY;
	}

	@Override
	public final KmAdjustments getKmAdjustments() {
		return selected.getKmAdjustments();
	}

	@Override
	public final void setKmAdjustments(KmAdjustments adjustments) {
		throw new UnsupportedOperationException();
	}


	@Override
	public final List<fiPoint> getVerifiedPoints(int location) {
		// Always an empty list: the wrapper holds no verified points of its own.
		return Collections.emptyList();
	}

	@Override
	public final void clearVerifiedPoints() {
		// Removes every entry and resets the selection; reset does the same.
		timetables.clear();
		selected = Timetable.EMPTY;
	}

	@Override
	public final void reset() {
		this.clearVerifiedPoints();
	}

	@Override
	public final void copyFrom(Timetable other) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Only the superclass state and the entry list are written. The selection is rebuilt from
		// position 0 when the object is read back.
		ParcelHelper.writeList(dest, timetables, flags);
	}

	public final static Parcelable.Creator<TimetableListWrapper> CREATOR = new TimetableListWrapperCreator();

}
