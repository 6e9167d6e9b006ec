package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

/**
 * Holds one adjustment per modifier; only "vba" and "hst" match, and the comparison is
 * case-sensitive.
 */
public class AdjustmentProvider {

    private Adjustment vba;
    private Adjustment hst;

    /**
     * Returns the adjustment stored for a known modifier.
     *
     * @param modifier "vba" or "hst"
     * @return Adjustment, or null for unknown modifiers or an unpopulated field
     */
    public final Adjustment getAdjustment(String modifier) {
        if ("vba".equals(modifier)) {
            return vba;
        }
        if ("hst".equals(modifier)) {
            return hst;
        }
        return null;
    }
}
