/*
 * Placeholder adjustment that differs from Adjustment only in that isValid returns false.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

final class NullAdjustment extends Adjustment {
    @Override
    public final boolean isValid() {
        return false;
    }
}
