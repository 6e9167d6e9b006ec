/*
 * Describes a titled form built from layout blocks that hold fields. It answers whether any field
 * is shown and finds a field by name. The getters swap a missing title or block list for shared
 * empty values, so callers can loop without null checks. A failed lookup yields the NULL_FIELD
 * placeholder, which reports itself invalid.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

/**
 * Layout description of a widget comprised of multiple fields
 *
 */
public class Adjustment implements Validatable {

    private static final String TAG = Adjustment.class.getSimpleName();

    public static final Adjustment NULL_ADJUSTMENT = new NullAdjustment();

    private FiLocalizedString title;
    private AdjustmentBlock [] layout_blocks;

    public final FiLocalizedString getTitle () {
        return (title == null) ? FiLocalizedString.EMPTY : title;
    }

    public final AdjustmentBlock [] getLayoutBlocks() {
        return (layout_blocks == null) ? AdjustmentBlock.EMPTY_BLOCKS : layout_blocks;
    }

    public final boolean hasVisibleFields() {
        boolean has_visible_fields = false;
        AdjustmentBlock [] blocks = getLayoutBlocks();
        for (AdjustmentBlock block : blocks) {
            if (block.hasVisibleFields()) {
                has_visible_fields = true;
                break;
            }
        }
        return has_visible_fields;
    }

    /**
     * Scans the blocks in order, and the fields within each, and returns the first field whose
     * name equals field_name; a null field_name throws NullPointerException.
     */
    public final AdjustmentField findField(String field_name) {
        for (AdjustmentBlock block : getLayoutBlocks()) {
            for (AdjustmentField field : block.getFields()) {
                if (field_name.equals(field.getName())) {
                    return field;
                }
            }
        }
        return AdjustmentField.NULL_FIELD;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
