package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;

import app.storage.LineIcon;
import app.storage.LineIconRenderer;
import app.storage.ResultSignal;
import app.storage.TextUtils2;

import java.util.List;

/**
 * List adapter for the {@link ReportDetailFragment}'s {@code ListView}.
 * <p/>
 * This adapter serves a single {@link fiReport} and shows its detail text and all
 * contained lines in individual rows.
 */
public final class ReportDetailAdapter extends BaseAdapter {
    private final Context context;
    private final fiReport report;
    private final List<fiLine> lines;
    private final LineIconRenderer lineLoader;

    private final CharSequence header;
    private final String footer;
    private final int rowCount;

    /**
     * Constructor.
     *
     * @param context the current {@link Context}
     * @param report  the report to display
     */
    public ReportDetailAdapter(final Context context, final fiReport report) {
        this.context = context;
        this.report = report;
        this.lines = report.getLines();
        this.lineLoader = new LineIconRenderer(context);

        // load report header if not empty
        final CharSequence text = ReportFormatter.formatReport(
                report, false, new SpannableStringBuilder());

        // With neither a headline nor a publication label, the formatted text is empty and the
        // header row is dropped rather than shown blank.
        this.header = (text.length() <= 0 ? null : text);

        // load report body if not empty
        final String message = report.getMessage();

        this.footer = (TextUtils2.isNotEmpty(message) ? message : null);

        // Row layout is an optional header at position 0, then one row per line, then an optional
        // message row last. A header, 3 lines and a message give 5 rows; no header and no message
        // give 3.
        this.rowCount = (header != null ? 1 : 0)
                + lines.size()
                + (footer == null ? 0 : 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(final int position, final View view, final ViewGroup parent) {
        final Object tag = view != null ? view.getTag() : null;

        final DetailRowHolder holder;
        final View v;
        if (tag instanceof DetailRowHolder) {
            // recycle old row view and holder
            v = view;
            holder = (DetailRowHolder) tag;
        } else {
            // create a new row view and holder
            final LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.row_report_detail, parent, false);
            holder = new DetailRowHolder(v);
            v.setTag(holder);
        }

        // Header and footer are tested first, so the line branch only has to correct the index for
        // the header row.
        if (position == 0 && header != null) {
            // bind the report header text and clear the icon view
            holder.text.setText(header);
            holder.setIcon(null);
        } else if (position == rowCount - 1 && footer != null) {
            // bind the message body text and clear the icon view
            holder.text.setText(report.getMessage());
            holder.setIcon(null);
        } else {
            // bind line
            final fiLine line = lines.get(header != null ? position - 1 : position);

            String destinationName = line.getTerminus().getName();

            if (TextUtils2.isNotEmpty(destinationName)) {
                holder.text.setText(context.getString(R.string.report_detail_line_destination,
                        line.getName(), destinationName));
            } else {
                holder.text.setText(R.string.report_detail_unknown_destination);
            }

            // One renderer is shared by all rows, so setLine has to come before getIcon for each
            // bound line.
            this.lineLoader.setLine(line);
            holder.setIcon(lineLoader.getIcon().getDrawable());
        }

        return v;
    }

    @Override
    public final int getCount() {
        return this.rowCount;
    }

    @Override
    public final Object getItem(final int position) {
        // no use case for this
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        // The position serves as the row id.
        return position;
    }

    /**
     * Adds an icon result subscriber that is notified when icons are loaded.
     *
     * @param observer the {@link ResultSignal}
     */
    public final void addObserver(final ResultSignal<? super LineIcon> observer) {
        this.lineLoader.addObserver(observer);
    }
}
