package de.rendavia.mticket.view.dateslider;

/**
 * One item of a slider row: its label and the time span [start, end] it stands for, in millis.
 */
public final class TimeRange {

    private final String label;
    private final long start;
    private final long end;

    public TimeRange(String label, long start, long end) {
        this.label = label;
        this.start = start;
        this.end = end;
    }

    public String getLabel() {
        return label;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public boolean contains(long millis) {
        return start <= millis && millis <= end;
    }
}
