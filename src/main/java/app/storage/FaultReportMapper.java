/*
 * Selects rows whose type is 1, asking for the columns _id, is_read and report with no ordering,
 * and turns each cursor row into a ReportItem by parsing the report column's JSON with Gson as an
 * fiFaultReport and marking it read when is_read equals 1.
 */
package app.storage;

import android.database.Cursor;

import de.allavan.uptrade.android.fahrinfo.activity.reportfolder.ReportItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiFaultReport;

/**
 * ReportQuery for fiFaultReport objects
 */
public final class FaultReportMapper implements ReportQuery {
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
        return new String[]{"1"};
    }

    @Override
    public final String getOrderBy() {
        return null;
    }

    @Override
    public final ReportItem readItem(Cursor c) {
        // getColumnIndexOrThrow throws if the cursor lacks a column, so the query must include the
        // columns listed by getColumns.
        int columnJson = c.getColumnIndexOrThrow("report");
        int columnRead = c.getColumnIndexOrThrow("is_read");
        String json = c.getString(columnJson);
        int read = c.getInt(columnRead);
        fiFaultReport faultReport = JsonConverter.getGson().fromJson(json, fiFaultReport.class);

        // Any is_read value other than 1, such as 0, yields an unread item.
        return new ReportItem(faultReport, read == 1);
    }
}
