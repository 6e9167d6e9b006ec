package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

/**
 * An adjustment of JSON type "multichoice"; CheckboxAdjustmentDeserializer picks this class from the
 * "type" member, the layout blocks are those of Adjustment.
 */
public class MultiChoiceAdjustment extends Adjustment {
}
