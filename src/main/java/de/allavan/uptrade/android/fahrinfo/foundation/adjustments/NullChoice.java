/*
 * Placeholder choice that differs from AdjustmentChoice only in that isValid returns false.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

final class NullChoice extends AdjustmentChoice {
    @Override
    public final boolean isValid() {
        return false;
    }
}
