package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

/**
 * An adjustment of JSON type "checkbox"; CheckboxAdjustmentDeserializer picks this class from the
 * "type" member, the layout blocks are those of Adjustment.
 */
public class CheckboxAdjustment extends Adjustment {
}
