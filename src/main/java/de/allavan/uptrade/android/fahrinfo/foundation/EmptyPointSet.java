/*
 * Verified point set whose isValid always returns false; it backs VerifiedPointSet.NULL.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

final class EmptyPointSet extends VerifiedPointSet
{
    @Override
    public final boolean isValid()
    {
        return false;
    }
}
