package app.storage;

import android.support.annotation.NonNull;

/**
 * A report query, that returns all reports of type 0 that are timeless or valid at the current server time.
 */
public final class TimeValidityQuery extends ReportCursorMapper
{
    @Override
    public final String[] getSelectionArgs()
    {
        // Server time in milliseconds, converted to seconds, e.g. 5000 ms gives 5.
        long time = AppEnvironment.getInstance().getServerTime() / 1000;
        long begin = time;
        long end = begin;
        // Fills the three placeholders in order: type 0, then the current time for both bounds.
        return new String[] {"0", begin + "", end + ""};
    }

    @Override
    @NonNull
    public final String getSelection()
    {
        // A bound of 0 means unbounded; otherwise the time must lie strictly between begin and
        // end.
        return "type = ? AND " + "(val_begin == 0 OR val_begin < ?)" + " AND " + "(val_end == 0 OR val_end > ?)";
    }

    @Override
    @NonNull
    public final String getOrderBy()
    {
        // Latest start first; among equal starts, the earliest end first.
        return "val_begin DESC, val_end ASC";
    }
}
