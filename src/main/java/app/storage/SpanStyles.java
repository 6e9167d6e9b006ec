/*
 * Shared text-styling helpers: smallSizeSpan scales text to 0.9 of its size, and clearBuilder
 * removes both the spans and the text of a SpannableStringBuilder, returning the same builder so
 * it can be refilled.
 */
package app.storage;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public final class SpanStyles {
    public static final RelativeSizeSpan smallSizeSpan;

    static {
        new RelativeSizeSpan(1.2f);
        new RelativeSizeSpan(1.4f);
        smallSizeSpan = new RelativeSizeSpan(0.9f);
        new RelativeSizeSpan(0.83f);
        new StyleSpan(Typeface.ITALIC);
    }

    public static SpannableStringBuilder clearBuilder(SpannableStringBuilder spannableStringBuilder) {
        spannableStringBuilder.clearSpans();
        spannableStringBuilder.clear();
        return spannableStringBuilder;
    }
}
