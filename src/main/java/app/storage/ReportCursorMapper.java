/*
 * Turns rows of the report table into ReportItem objects by fixing the queried columns and parsing
 * the report JSON; subclasses supply the selection, its arguments and the order.
 */
package app.storage;

import android.database.Cursor;

import de.allavan.uptrade.android.fahrinfo.activity.reportfolder.ReportItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiScheduleDeviationReport;

public abstract class ReportCursorMapper implements ReportQuery
{
    @Override
    public final String[] getColumns()
    {
        return new String[]
        { "_id", "is_read", "report" };
    }
    
    @Override
    public final ReportItem readItem(Cursor cursor)
    {
        String report = cursor.getString(cursor.getColumnIndexOrThrow("report"));
        // Any non-zero is_read value counts as read.
        boolean isRead = cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) != 0;
        fiScheduleDeviationReport rep = JsonConverter.getGson().fromJson(report, fiScheduleDeviationReport.class);
        return (new ReportItem(rep, isRead));
    }
}
