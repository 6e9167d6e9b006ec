package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;

import app.storage.SpanStyles2;
import app.storage.TextUtils2;

/**
 * Helper that formats the texts of a {@link fiReport}.
 * <p/>
 * Provides a utility method that formats the texts inside a {@link fiReport} in a specific
 * way for presentation in views.
 */
public final class ReportFormatter {
    /**
     * Formats contained texts of a {@link fiReport} and appends them to the specific
     * {@link Spannable} object.
     * <p/>
     * The method appends the report's headline and publication label when they
     * are not null or empty.
     *
     * @param report          the {@link fiReport} to format contained texts of
     * @param greyed          whether formatted texts should be greyed
     * @param spannableBuffer the {@link Spannable} to append texts to
     * @return {@code spannableBuffer}
     */
    public static CharSequence formatReport(final fiReport report, final boolean greyed, final SpannableStringBuilder spannableBuffer) {
        // Stays 0 without a headline, so the label's grey span then starts at the beginning of the
        // buffer.
        int headerLength = 0;

        // load report header
        final String headline = report.getHeadline();

        // Spans are placed at absolute offsets from 0, so the buffer must be empty on entry. The
        // adapter passes a new builder and the row holder passes a cleared one.
        if (TextUtils2.isNotEmpty(headline)) {
            spannableBuffer.append(headline);

            // Covers only the headline, so the newline appended below falls inside the label's
            // span. For headline "Delay" and label "Today" the buffer is "Delay\nToday": the
            // header spans 0–5 and the grey span 5–11 (0–11 when greyed).
            headerLength = spannableBuffer.length();
            // Seen reports are passed as greyed by ReportRowHolder and get the grey colour instead
            // of black.
            spannableBuffer.setSpan(
                    greyed ? SpanStyles2.greySpan : SpanStyles2.blackSpan,
                    0, headerLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableBuffer.setSpan(
                    SpanStyles2.largeSpan,
                    0, headerLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // load report publication label
        final String publicationLabel = report.getPublicationLabel();

        if (TextUtils2.isNotEmpty(publicationLabel)) {
            // The separator is only added when a headline precedes the label; a label on its own
            // starts at 0.
            if (spannableBuffer.length() > 0) {
                spannableBuffer.append("\n");
            }

            spannableBuffer.append(publicationLabel);
            // The grey span is a single shared object, so when greyed it must keep covering the
            // headline as well.
            spannableBuffer.setSpan(
                    SpanStyles2.greySpan,
                    greyed ? 0 : headerLength, spannableBuffer.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableBuffer;
    }
}
