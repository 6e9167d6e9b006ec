/*
 * Selects type-0 reports whose val_begin is 0 or later than the current server time in seconds,
 * ordered by val_begin.
 */
package app.storage;

public final class UnreadReportMapper extends ReportCursorMapper
{
    @Override
    public final String[] getSelectionArgs()
    {
        return new String[]
        { "0", String.valueOf(AppEnvironment.getInstance().getServerTime() / 1000L) };
    }

    @Override
    public final String getSelection()
    {
        return "type = ? AND (" + "val_begin" + " == " + "0" + " OR " + "val_begin" + " > ?)";
    }

    @Override
    public final String getOrderBy()
    {
        return "val_begin";
    }
}
