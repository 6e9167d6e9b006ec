/*
 * Placeholder block that differs from AdjustmentBlock only in that isValid returns false.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

final class NullBlock extends AdjustmentBlock {
    @Override
    public final boolean isValid() {
        return false;
    }
}
