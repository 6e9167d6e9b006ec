/*
 * Callback that receives the trip component of a row whose group header was clicked.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

public interface ComponentClickListener {
	public void onComponentClick(fiTripComponent comp);
}
