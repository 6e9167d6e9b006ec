/*
 * Placeholder field that is invalid and always reports itself hidden, so it never makes a block
 * count as visible.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

final class NullField extends AdjustmentField {
    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final boolean isHidden() {
        return true;
    }
}
