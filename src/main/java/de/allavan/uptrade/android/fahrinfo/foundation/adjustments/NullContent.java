/*
 * Placeholder content that reports itself invalid and has no default value, returning null for it.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

final class NullContent extends FieldContent {
    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final Object getDefaultValue() {
        return null;
    }
}
