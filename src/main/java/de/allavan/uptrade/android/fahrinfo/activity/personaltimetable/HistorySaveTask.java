/*
 * Records the given timetables in history off the UI thread. For every timetable, each usable
 * point is merged into FavoritePointStore. When start and destination are set, a copy of the
 * timetable is merged into FavoriteTimetableStore.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.os.AsyncTask;

import app.storage.FavoritePointStore;
import app.storage.FavoriteTimetableStore;

import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPersonalTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

/**
 * Stateless AsyncTask, saves the points and the timetable of the given timetables to the history
 */
public class HistorySaveTask extends AsyncTask<Timetable, Void, Void> {

	/**
	 * Point types read from every timetable, each looked up through getPoint.
	 */
	private final static int[] pointTypes = new int[] { 0, 1, 2 };

	@Override
	protected Void doInBackground(final Timetable... params) {
		for (int i = 0, len = params.length; i < len; ++i) {
			Timetable timetable = params[i];
            int type;
            for (int typeIndex = 0; typeIndex < pointTypes.length; typeIndex++) {
                type = pointTypes[typeIndex];
                fiPoint point = timetable.getPoint(type);
                // Invalid and special points are not put into history.
                if (point.isValid() && !point.isSpecial()) {
                    FavoritePointStore.getInstance().addPointMerged(new HistoryPoint(point), true);
                }
			}
			if (timetable.hasStartAndDestination()) {
				// A new fiPersonalTimetable filled through copyFrom is stored, not the passed
				// timetable object itself.
				Timetable copy = new fiPersonalTimetable();
				copy.copyFrom(timetable);
				FavoriteTimetableStore.getInstance().saveTimetableMerged(new HistoryTimetable(copy, false, 0L), true);
			}
		}
		return null;
	}
}
