/*
 * Base for tabs that display a Timetable or one part of it. A fragment with no valid timetable of
 * its own asks its target fragment. It requests either the part at its own index, or the part
 * found by mapping its id through the target's timetable. The request can continue further up a
 * chain of targets. index and id use -1 for unset, and a timetable is kept across recreation only
 * if setTimetable allowed it and its parcel is small enough.
 */
package app.storage;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

public abstract class TimetableFragment extends TabbedFragment {
	private static final String TAG = TimetableFragment.class.getSimpleName();
	
	private static final String INDEX_KEY = TimetableFragment.class.getName() + ".index";
	private static final String ID_KEY = TimetableFragment.class.getName() + ".id";
	private static String TIMETABLE_KEY = TimetableFragment.class.getName() + ".timetable"; 
	
	private int index = -1;
	private int id = -1;
	private Timetable timetable = Timetable.EMPTY;
	private boolean timetableReady; 
	private boolean saveTimetable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			this.index = savedInstanceState.getInt(INDEX_KEY);
			this.id = savedInstanceState.getInt(ID_KEY);
			Timetable t = savedInstanceState.getParcelable(TIMETABLE_KEY);
			if (t != null) {
				this.timetableReady = t.isValid();
				this.timetable = t;
			}
		}
	}
	
	public final int getTimetableId() {
		return this.id;
	}
	
	public final Timetable getTimetable() {
		return onStateChanged(-1);
	}
	
	/**
	 * A non-negative index argument returns that part of this fragment's timetable, and -1 returns
	 * the whole. For example, a fragment with index 2 whose target holds T receives
	 * T.getSubTimetable(2).
	 */
	private Timetable onStateChanged(int index) {
		if (!this.timetable.isValid() && !this.timetableReady) {
			Fragment target = getTargetFragment();
			if (target instanceof TimetableFragment) {
				TimetableFragment targetTab = (TimetableFragment) target;
				
				int targetIndex = -1;
				// The index takes precedence over the id. With neither set, targetIndex stays -1
				// and the target's whole timetable is taken.
				if (this.index >= 0) {
					targetIndex = this.index;
				} else if (this.id >= 0) {
					Timetable timetable = targetTab.onStateChanged(-1);
					targetIndex = timetable.fromIndex(this.id);
				}
				
				this.timetable = targetTab.onStateChanged(targetIndex);
			}
		}
		
		if (index >= 0) {
			return this.timetable.getSubTimetable(index);
		} else {
			return this.timetable;
		}
	}

	/**
	 * storeInActivityContext decides whether onSaveInstanceState may write the timetable. Only a
	 * valid timetable marks it ready.
	 */
	public Timetable setTimetable(Timetable timetable, boolean storeInActivityContext) {
		this.saveTimetable = storeInActivityContext;
		this.timetableReady = timetable.isValid();
		this.timetable = timetable;
		
		return timetable;
	}

	/**
	 * Clears the index and the timetable, so the next getTimetable resolves the part for this id
	 * from the target again.
	 */
	public final void setId(int id) {
		this.index = -1;
		this.id = id;
		this.timetable = Timetable.EMPTY;
		this.timetableReady = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (this.timetableReady && this.saveTimetable) {
			// Check parcel size; only store the timetable if it stays below the limit
			Bundle testBundle = new Bundle();
			testBundle.putParcelable(TIMETABLE_KEY, this.timetable);
			Parcel parcelWrite = Parcel.obtain();
			parcelWrite.writeValue(testBundle);
			int dataSize = parcelWrite.dataSize();
			parcelWrite.recycle();
			
			if (dataSize /* in byte */ <= 450 * 1000) {
				outState.putParcelable(TIMETABLE_KEY, this.timetable);
			}
		}
		
		outState.putInt(INDEX_KEY, this.index);
		outState.putInt(ID_KEY, this.id);
	}

}
