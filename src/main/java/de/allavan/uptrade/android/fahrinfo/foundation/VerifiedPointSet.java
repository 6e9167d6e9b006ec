/*
 * Holds the verified points for a requested point, along with a desired datetime and the original
 * point. getPoints falls back to the original point when nothing is verified. Sets report valid,
 * except the EmptyPointSet subclass behind NULL, which reports invalid.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

import app.storage.ListUtils3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VerifiedPointSet implements Validatable
{
    /**
     * Created empty in the constructor and here only ever cleared, never replaced.
     */
    private List<fiPoint> verifiedPoints;
    private fiPoint point = null;
    private String responseId = null;
    private fiDateTime desiredDatetime;

    public VerifiedPointSet()
    {
        this(new fiDateTime());
    }

    private VerifiedPointSet(fiDateTime pDesiredDatetime)
    {
        desiredDatetime = pDesiredDatetime;
        verifiedPoints = new ArrayList<fiPoint>();
    }

    public final void setPoint(fiPoint pPoint)
    {
        point = pPoint;
    }

    /**
     * Example: with no verified points and a valid original point, the result is a one-element
     * list holding that point. If the original point is null or invalid, the result is an empty
     * list.
     */
    public final List<fiPoint> getPoints()
    {
        List<fiPoint> list = ListUtils3.nullToEmpty(verifiedPoints);
        if (list.size() <= 0)
        {
            // in case no verified point exists ...
            // send the original point (if it is valid at all ...)
            fiPoint fallback = (point == null) ? fiPoint.NULL : point;
            list = fallback.isValid() ? Collections.singletonList(fallback) : Collections.<fiPoint>emptyList();
        }

        return list;
    }

    public final void setDesiredDatetime(fiDateTime pDesiredDatetime)
    {
        desiredDatetime = pDesiredDatetime;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    public final void clearVerifiedPoints()
    {
        verifiedPoints.clear();
    }

    final static VerifiedPointSet NULL
            = new EmptyPointSet();
}
