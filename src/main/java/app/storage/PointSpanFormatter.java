/*
 * Appends a point as two lines, the display name in black and the region name in small grey text,
 * and returns the same builder for chaining.
 */
package app.storage;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

public final class PointSpanFormatter {

    public static SpannableStringBuilder appendPoint(SpannableStringBuilder sb, fiPoint point) {
        int start = sb.length();
        sb.append(point.getDisplayName());
        int end = sb.length();
        // Spans are set only over non-empty text, because Android rejects zero-length
        // SPAN_EXCLUSIVE_EXCLUSIVE spans.
        if (end > start) {
            sb.setSpan(SpanStyles2.blackSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append("\n");
        start = sb.length();
        sb.append(point.getRegionName());
        end = sb.length();
        if (end > start) {
            sb.setSpan(SpanStyles2.greySpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(SpanStyles2.smallSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
