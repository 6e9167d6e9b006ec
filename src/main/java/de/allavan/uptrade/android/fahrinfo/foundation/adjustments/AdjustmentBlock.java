/*
 * Describes one block of a form: an optional headline, hint text and a list of fields. A missing
 * headline or field list comes back as a shared empty value. A block counts as visible when at
 * least one of its fields is not hidden, so a block with no fields is not visible.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

/**
 * Layout description of a widget comprised of multiple fields
 *
 */
public class AdjustmentBlock implements Validatable {

    public static final AdjustmentBlock NULL_BLOCK = new NullBlock();

    private FiLocalizedString headline;

    private FiLocalizedString hint_text;

    private AdjustmentField [] fields;

    /**
     * A shared zero-length array that stands in for an absent block list, so callers never receive
     * null.
     */
    public static final AdjustmentBlock [] EMPTY_BLOCKS = new AdjustmentBlock[0];

    @Override
    public boolean isValid() {
        return true;
    }

    public final FiLocalizedString getHeadline () {
        return (headline == null) ? FiLocalizedString.EMPTY : headline;
    }

    public final AdjustmentField [] getFields() {
        return (fields == null) ? AdjustmentField.EMPTY_FIELDS : fields;
    }

    public final boolean hasVisibleFields() {
        boolean is_visible = false;
        for (AdjustmentField field : getFields()) {
            if (!field.isHidden()) {
                is_visible = true;
                break;
            }
        }
        return is_visible;
    }
}
