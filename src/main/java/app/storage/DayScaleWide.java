/*
 * Day scale that draws its items with a DayTimeView instead of the default text view, passing the
 * narrow flag through.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.timeview.DayTimeView;
import de.rendavia.mticket.view.dateslider.timeview.TimeView;

public final class DayScaleWide extends DayScale {
	public DayScaleWide(String pattern) {
		super(pattern);
	}
	
	@Override
	public TimeView createView(Context ctx, boolean narrow) {
		return new DayTimeView(ctx, narrow);
	}
	
}
