package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.IndexSelectListener;

/**
 * The screen showing a timetable overview: it opens the chosen trip and searches earlier (0) or
 * later (1) connections.
 */
public interface TimetableOverviewHost extends IndexSelectListener {

	void onStateChanged(int indexDiff);
}
