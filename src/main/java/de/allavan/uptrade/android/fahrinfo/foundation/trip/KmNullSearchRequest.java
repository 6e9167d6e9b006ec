/*
 * A search request whose isValid always returns false, otherwise unchanged.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

final class KmNullSearchRequest extends KmSearchRequest
{
    @Override
    public final boolean isValid()
    {
        return false;
    }
}
