package de.allavan.uptrade.android.fahrinfo.view;

import android.widget.LinearLayout;

/**
 * Spezielle Layout-Parameter für die Verwendung in {@link DynamicLinearLayout#onLayout(boolean, int, int, int, int)}
 * zum nachträglichen Anpassen der Layout-Parameter in Bezug auf die Ausmaße der Ursprungsview.
 *
 * @see DynamicLinearLayout
 */
public final class FillLayoutParams extends LinearLayout.LayoutParams {

    /**
     * This is off by default, so these params act as plain MATCH_PARENT params until it is set.
     */
    public boolean fillParent = false;

    public FillLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }

}
