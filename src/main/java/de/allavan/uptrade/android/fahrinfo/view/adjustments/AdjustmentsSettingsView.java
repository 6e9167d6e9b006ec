/*
 * A vertical scroll container whose only constructor is protected and takes no arguments.
 */
package de.allavan.uptrade.android.fahrinfo.view.adjustments;

import android.widget.ScrollView;

public class AdjustmentsSettingsView extends ScrollView
{
	protected AdjustmentsSettingsView()
	{
		super(null);
	}
}
