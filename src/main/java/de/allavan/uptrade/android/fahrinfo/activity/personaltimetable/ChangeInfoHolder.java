/*
 * Holds the change-info text view of a trip-component row, so that a recycled row need not look it
 * up again.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.widget.TextView;

final class ChangeInfoHolder {

	TextView changeInfoView;

	ChangeInfoHolder(){
		
	}
}
