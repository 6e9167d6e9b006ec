/*
 * Describes one form field: its label, description, name, visibility, whether its default is sent,
 * its typed content and an image name. The content holds the field's choices, and findChoice
 * searches them by value. A missing label, description or content is replaced by a shared empty or
 * placeholder value, so callers can chain calls without null checks.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

public class AdjustmentField implements Validatable {

    private static final String TAG = AdjustmentField.class.getSimpleName();

    public static final AdjustmentField NULL_FIELD = new NullField();

    private FiLocalizedString label;

    private FiLocalizedString description;

    private String name;

    private boolean hidden = false;
    private boolean send_default = false;

    private FieldContent<?> content;

    private String image_name;

    public static final AdjustmentField [] EMPTY_FIELDS = new AdjustmentField[0];

    @Override
    public boolean isValid() {
        return true;
    }

    public final FiLocalizedString getLabel() {
        return (label == null) ? FiLocalizedString.EMPTY : label;
    }

    public final FiLocalizedString getDescription() {
        return (description == null) ? FiLocalizedString.EMPTY : description;
    }

    public final String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public final boolean isSendDefault() {
        return send_default;
    }

    public final FieldContent<?> getContent() {
        return (content == null) ? FieldContent.NULL_CONTENT : content;
    }

    public final String getImageName() {
        return image_name;
    }

    @Override
    public String toString() {
        return TAG + "{" +
                "label=" + label +
                ", description=" + description +
                ", name=" + name +
                ", hidden=" + hidden +
                ", content=" + content +
                "}";
    }

    /**
     * Returns the first choice whose value equals the argument, or NULL_CHOICE when nothing
     * matches or the content has no choices. A null argument throws NullPointerException, while a
     * choice with a null value simply fails to match.
     */
    public final AdjustmentChoice findChoice(String value) {
        AdjustmentChoice result = AdjustmentChoice.NULL_CHOICE;
        for (AdjustmentChoice choice : getContent().getChoices()) {
            if (value.equals(choice.getValue())) {
                result = choice;
                break;
            }
        }
        return result;
    }
}
