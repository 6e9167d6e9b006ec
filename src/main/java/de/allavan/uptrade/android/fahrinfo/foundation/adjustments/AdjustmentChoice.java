/*
 * Describes one selectable option of a field: a string value, a localized label and an optional
 * image name. The label falls back to the empty localized string, while the value and image name
 * may be null. NULL_CHOICE is the invalid placeholder that findChoice returns when no value
 * matches.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

public class AdjustmentChoice implements Validatable {

    public static final AdjustmentChoice NULL_CHOICE = new NullChoice();

    private String value;

    private FiLocalizedString label;

    private String image_name = null;

    public static final AdjustmentChoice [] EMPTY_CHOICES = new AdjustmentChoice[0];

    @Override
    public boolean isValid() {
        return true;
    }

    public final String getValue() {
        return value;
    }

    public final FiLocalizedString getLabel() {
        return (label == null) ? FiLocalizedString.EMPTY : label;
    }

    @Override
    public String toString() {
        return AdjustmentChoice.class.getSimpleName() + "{" +
                "value=" + value +
                ", label=" + label +
                "}";
    }

    public final String getImageName() {
        return image_name;
    }
}
