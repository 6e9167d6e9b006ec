/*
 * Stores holiday dates as rows of the holidays table through BaseDao; this subclass names the
 * table and its id column and turns each Date into column values.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;

public final class HolidayTable extends BaseDao {

    @Override
    protected final String getTableName() {
        return "holidays";
    }

    @Override
    protected final String getIdColumn() {
        return "holidays_id";
    }

    @Override
    protected final ContentValues toContentValues(ContentValues values, Object object) {
        final Date date = (Date) object;
        // The Date is written as epoch milliseconds from getTime, so stored holidays compare as
        // numbers.
        values.put(HolidayColumn.HOLIDAYS.value, date.getTime());
        return values;
    }

    public HolidayTable(Context context, TicketDatabase databaseProvider) {
        super(context, databaseProvider);
    }
}
