/*
 * Base for a field's typed content: a type string, a list of choices that reads as empty when
 * absent, and a default value whose type each subclass fixes. NULL_CONTENT stands in for missing
 * content and is invalid.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

public abstract class FieldContent <T> implements Validatable {

    public static final FieldContent<Void> NULL_CONTENT = new NullContent();

    private String type;

    private AdjustmentChoice [] choices;

    public final AdjustmentChoice [] getChoices() {
        return (choices == null) ? AdjustmentChoice.EMPTY_CHOICES : choices;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public abstract T getDefaultValue();
}
