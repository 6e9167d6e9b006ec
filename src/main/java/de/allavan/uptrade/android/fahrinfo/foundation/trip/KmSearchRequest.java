/*
 * Holds a search box, a desired date-time, an integer type and a list of surrounding points, and
 * reports itself valid. NULL is a shared KmNullSearchRequest that reports itself invalid instead.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import app.storage.ListUtils3;

import java.util.List;

public class KmSearchRequest implements Validatable
{
    public final static KmSearchRequest NULL = new KmNullSearchRequest();

    private KmBoundingBox searchBox;

    private fiDateTime desiredDatetime;

    private int type;

    private List<fiPoint> surroundingPoints;

    public static void reset()
    {
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    public final List<fiPoint> getSurroundingPoints()
    {
        return ListUtils3.nullToEmpty( surroundingPoints );
    }

    public final void setSearchBox( final KmBoundingBox searchBox )
    {
        this.searchBox = searchBox;
    }
}
