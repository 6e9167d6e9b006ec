/*
 * Single check, isValid; the null-object constants in this package answer false.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

public interface Validatable {

    public boolean isValid();
}
