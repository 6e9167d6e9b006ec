package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;
import de.allavan.uptrade.android.fahrinfo.view.MultiDrawableLineView;

import app.storage.LineIcon;
import app.storage.LineIconRenderer;
import app.storage.SpanStyles2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps contained {@code View}s of a single row in a {@link android.widget.ListView}.
 * <p/>
 * The view is setup to contain a {@link TextView} for the report's main text and
 * a {@link MultiDrawableLineView} to show the images of the report's lines.
 * <p/>
 * Helper class for {@link ReportListAdapter}.
 */
final class ReportRowHolder {
    private final TextView text;
    private final MultiDrawableLineView icons;

    /**
     * The holder borrows the adapter's renderer, builder and seenLines instead of owning its own.
     */
    private ReportListAdapter adapter;


    /**
     * Looks up the main {@link TextView} and the {@link MultiDrawableLineView}
     * of the report view.
     *
     * @param adapter the adapter owning this row
     * @param rowView the row's view
     */
    public ReportRowHolder(final ReportListAdapter adapter, final View rowView) {
        this.adapter = adapter;
        this.text = (TextView) rowView.findViewById(R.id.tv_text);
        this.icons = (MultiDrawableLineView) rowView.findViewById(R.id.icons);
    }

    /**
     * Binds the report item's value inside this holder to the contained views.
     *
     * @param reportItem the report item to bind on this holder
     */
    public final void bind(final ReportItem reportItem) {
        final fiReport report = reportItem.getReport();
        // Cleared so that formatReport's spans, which start at offset 0, line up with the new
        // text.
        final SpannableStringBuilder builder = SpanStyles2.clearSpannable(this.adapter.builder);
        // append headline and publication label to the builder
        ReportFormatter.formatReport(
                report, reportItem.getSeen(), builder);

        text.setText(builder);

        // Icons from the report previously bound to this recycled row are removed before new ones
        // are added.
        this.icons.clearDrawables();

        // remove duplicate lines by their names
        final List<fiLine> lines = report.getLines();

        final List<fiLine> filteredLines;
        if (lines.size() > 0) {
            filteredLines = new ArrayList<fiLine>();

            final List<String> lineNames = new ArrayList<String>();

            // The first line with each name is kept and later lines with the same name are
            // dropped. For example, "1", "3", "1" becomes "1", "3".
            for (fiLine l : lines) {
                if(!lineNames.contains(l.getName())) {
                        filteredLines.add(l);
                        lineNames.add(l.getName());
                }
            }
        } else {
            filteredLines = Collections.emptyList();
        }

        // for each line bind its icon in the contained views
        final int lineCount = filteredLines.size();

        if (lineCount > 0) {
            final LineIconRenderer loader = this.adapter.lineLoader;
            final ArrayMap<LineIcon, Boolean> seenLines = this.adapter.seenLines;

            // seenLines is shared by all rows, so it is cleared here; icons are only de-duplicated
            // within one report.
            seenLines.clear();

            for (int i = 0; i < lineCount; ++i) {
                loader.setLine(filteredLines.get(i));

                final LineIcon lineIcon = loader.getIcon();

                // Default icons are skipped. put returns null only the first time an equal icon
                // appears, so distinct lines with the same icon draw it once.
                if (!lineIcon.isDefault() &&
                        seenLines.put(lineIcon, Boolean.TRUE) == null) {
                    this.icons.addDrawable(lineIcon.getDrawable());
                }
            }

            // Visible whenever at least one line exists, even if every icon was a default one and
            // nothing was added.
            icons.setVisibility(View.VISIBLE);
        } else {
            icons.setVisibility(View.GONE);
        }
    }
}
