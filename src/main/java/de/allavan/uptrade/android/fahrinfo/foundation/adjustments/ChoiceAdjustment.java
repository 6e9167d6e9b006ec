package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

/**
 * An adjustment of JSON type "choice" or "prefchoice"; CheckboxAdjustmentDeserializer picks this class from the
 * "type" member, the layout blocks are those of Adjustment.
 */
public class ChoiceAdjustment extends Adjustment {
}
