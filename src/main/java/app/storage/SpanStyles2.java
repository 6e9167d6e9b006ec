/*
 * Shared span objects for text size and colour, plus helpers that reuse or clear a
 * SpannableStringBuilder. The colour spans read resources from the application instance when the
 * class loads, so that instance must exist before the class is first used.
 */
package app.storage;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class SpanStyles2
{

	private SpanStyles2()
	{
		// Static methods only
	}

	/**
	 * These span objects are shared, so setting one again on the same text moves its range instead
	 * of adding a second one.
	 */
	public static final RelativeSizeSpan largeSpan = new RelativeSizeSpan(1.2f);
	@SuppressWarnings("unused")
	private static final RelativeSizeSpan largerSpan = new RelativeSizeSpan(1.4f);
	public static final RelativeSizeSpan smallSpan = new RelativeSizeSpan(0.9f);
	public static final RelativeSizeSpan tinySpan = new RelativeSizeSpan(0.72f);
	@SuppressWarnings("unused")
	private static final StyleSpan italicSpan = new StyleSpan(android.graphics.Typeface.ITALIC);
	public static final ForegroundColorSpan blackSpan = new ForegroundColorSpan(
			EosApplication.getInstance().getResources().getColor(R.color.text_black));
	public static final ForegroundColorSpan greySpan = new ForegroundColorSpan(
			EosApplication.getInstance().getResources().getColor(R.color.text_grey));

	public static SpannableStringBuilder toCleanBuilder(CharSequence charSequence)
	{
		// A builder argument is emptied and reused. Any other input yields a new empty builder,
		// and its text is not copied.
		return (charSequence instanceof SpannableStringBuilder) ? SpanStyles2
				.clearSpannable((SpannableStringBuilder)charSequence) : new SpannableStringBuilder();
	}

	public static SpannableStringBuilder applyGreySmallSpans(SpannableStringBuilder spannable,
			int start, int end) {
		// Greys and shrinks the range from start up to, but not including, end.
		spannable.setSpan(greySpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(smallSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public static SpannableStringBuilder clearSpannable(SpannableStringBuilder spannable)
	{
		// The spans are removed first, and then the text is cleared.
		spannable.clearSpans();
		spannable.clear();
		return spannable;
	}
}
