/*
 * Month scale that draws its items with a TimeLayoutView using fixed size and scale arguments,
 * passing the narrow flag through.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.timeview.TimeLayoutView;
import de.rendavia.mticket.view.dateslider.timeview.TimeView;

public final class MonthScaleCompact extends MonthScale {
	public MonthScaleCompact(String pattern) {
		super(pattern);
	}
	
	@Override
	public TimeView createView(Context ctx, boolean narrow) {
		return new TimeLayoutView(ctx, narrow, 25, 8, 0.95f);
	}
	
}
