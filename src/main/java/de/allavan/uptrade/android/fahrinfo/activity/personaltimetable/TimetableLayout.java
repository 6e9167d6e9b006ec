/*
 * Base for the two views TimetableFragment switches between. The fragment calls setSpinnerVisible,
 * createView and setTimetable in that order, and compares isTable with the graphical setting to
 * decide on a rebuild. State, pause and resume hooks do nothing by default.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

public abstract class TimetableLayout {
	public void restoreState(Bundle savedInstanceState) {	}

	public void saveState(Bundle outState) {	}

	public abstract View createView(ViewGroup container);

	public abstract void setTimetable(Timetable timetable);

	public abstract boolean isTable();

	public abstract void destroyView();

	public void onPause() {
	}

	public void onResume() {
	}

    public abstract void setSpinnerVisible(boolean visible);
}
