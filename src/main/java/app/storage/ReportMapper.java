/*
 * Selects rows whose type is 2, asking for _id, is_read and report with no ordering, and converts
 * each cursor row into a ReportItem by parsing the report column's JSON with Gson as an fiReport
 * and treating is_read equal to 1 as read.
 */
package app.storage;

import android.database.Cursor;

import de.allavan.uptrade.android.fahrinfo.activity.reportfolder.ReportItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;

/**
 * ReportQuery for fiReport objects
 */
public final class ReportMapper implements ReportQuery {
    @Override
    public final String[] getColumns() {
        return new String[]{"_id", "is_read", "report"};
    }

    @Override
    public final String getSelection() {
        return "type = ?";
    }

    @Override
    public final String[] getSelectionArgs() {
        // Fills the single placeholder in getSelection; FaultReportMapper uses the value 1 with
        // the same columns.
        return new String[]{"2"};
    }

    @Override
    public final String getOrderBy() {
        return null;
    }

    @Override
    public final ReportItem readItem(Cursor c) {
        int columnJson = c.getColumnIndexOrThrow("report");
        int columnRead = c.getColumnIndexOrThrow("is_read");
        String json = c.getString(columnJson);
        int read = c.getInt(columnRead);
        fiReport report = JsonConverter.getGson().fromJson(json, fiReport.class);

        // Any is_read value other than 1 counts as unread.
        return new ReportItem(report, read == 1);
    }
}
