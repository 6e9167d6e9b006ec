/*
 * Carries the fiLine for one icon load. copy shares the same line object, and equality and hashing
 * go through LineIconRenderer's field-by-field line comparison, so states for matching lines are
 * equal.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;

final class LineIconState extends LoadParams<LineIcon> {

    fiLine line;

    @Override
    public final LoadParams<LineIcon> copy() {
        LineIconState result = new LineIconState();
        result.line = line;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof LineIconState))
            return false;

        LineIconState other = (LineIconState) obj;

        return LineIconRenderer.isSameLine(this.line, other.line);
    }

    @Override
    public final int hashCode() {
        return 31 + LineIconRenderer.lineHash(line);
    }

}
