/*
 * Row without an adjustment item whose click opens the feedback mail. Its subtitle comes from a
 * string resource.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public final class FeedbackItem extends AdjustmentRow {

	public FeedbackItem(Context context) {
		super(context, null);
	}

	@Override
	public final CharSequence getSummary() {
		return null;
	}

	@Override
	public final void onClick(View v) {
		FeedbackMailer.sendFeedbackMail(getContext());
	}
	
	@Override
	public final String getSubtitle() {
		return getContext().getResources().getString(R.string.btn_feedback);
	}
}
