/*
 * A bounding box whose isValid always returns false; its corners stay unset.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

final class KmNullBoundingBox extends KmBoundingBox
{
    @Override
    public final boolean isValid()
    {
        return false;
    }
}
