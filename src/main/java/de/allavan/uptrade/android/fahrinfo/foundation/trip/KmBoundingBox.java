/*
 * Describes a rectangular geographic area by a top-left and a bottom-right position, and reports
 * itself valid; KmNullBoundingBox overrides only the validity.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

public class KmBoundingBox implements Validatable
{
    private fiGeoPosition topLeft;

    private fiGeoPosition bottomRight;

    public KmBoundingBox()
    {
    }

    private KmBoundingBox( final fiGeoPosition topLeft, final fiGeoPosition bottomRight )
    {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public KmBoundingBox( final LocationSpan span )
    {
        // Top-left takes the span's minimum longitude with its maximum latitude; bottom-right
        // takes the maximum longitude with the minimum latitude.
        this( new fiGeoPosition( span.minLon, span.maxLat ), new fiGeoPosition( span.maxLon, span.minLat ) );
    }

    @Override
    public boolean isValid()
    {
        return true;
    }
}
