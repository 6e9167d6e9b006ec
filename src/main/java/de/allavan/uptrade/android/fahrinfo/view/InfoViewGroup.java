/*
 * LinearLayout subclass whose only constructor is protected and passes a null context.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.widget.LinearLayout;

public class InfoViewGroup extends LinearLayout {

    protected InfoViewGroup() {
        super( null );
    }

}
