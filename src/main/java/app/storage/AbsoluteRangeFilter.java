package app.storage;

/**
 * Date constraint: the fixed earliest and latest time (date_min, date_max), in millis.
 */
public final class AbsoluteRangeFilter {

    private long start = Long.MIN_VALUE;
    private long end = Long.MAX_VALUE;

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
