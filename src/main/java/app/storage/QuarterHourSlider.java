/*
 * Minute slider that uses 15-minute steps, set in the constructor so that createView and prepare
 * already see the step.
 */
package app.storage;

import de.rendavia.mticket.view.dateslider.DateSlider;

public final class QuarterHourSlider extends MinuteSlider {
	public QuarterHourSlider(DateSlider ds) {
		super(ds);

		stepMinutes = 15;
	}
}
