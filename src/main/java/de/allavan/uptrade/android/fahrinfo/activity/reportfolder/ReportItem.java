package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;

/**
 * Represents a {@link fiReport} item inside a {@link ReportListAdapter}.
 * <p/>
 * Represents the corresponding report item contained in a {@link ReportFolderFragment}'s
 * {@link android.widget.AdapterView}.
 */
public final class ReportItem {
    /**
     * Nothing in this class resets seen; it only changes from false to true through markSeen.
     */
    private boolean seen;
    private fiReport report;

    /**
     * Constructor.
     *
     * @param report the report
     * @param seen   whether the report is already seen
     */
    public ReportItem(final fiReport report, final boolean seen) {
        this.report = report;
        this.seen = seen;
    }

    /**
     * Returns the wrapped report.
     *
     * @return the wrapped {@link fiReport}
     */
    public final fiReport getReport() {
        return this.report;
    }

    /**
     * Tests whether the wrapped report is already read.
     *
     * @return {@code true} if the wrapped report is already read
     */
    public final boolean getSeen() {
        return this.seen;
    }

    /**
     * Marks the wrapped report as seen.
     */
    public final void markSeen() {
        // Only the in-memory flag changes here; ReportFolderFragment records the read state in
        // ReportDatabase separately.
        this.seen = true;
    }
}
