/*
 * Button subclass that adds no behaviour of its own. Each of its three constructors forwards to
 * the matching Button constructor, so it can be created in code or inflated from layout XML.
 */
package de.allavan.uptrade.eoslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ThemeButton extends Button {

    public ThemeButton(final Context context, final AttributeSet att, final int defStyle) {
	super(context, att, defStyle);
    }

    public ThemeButton(final Context context, final AttributeSet att) {
	super(context, att);
    }

    public ThemeButton(final Context context) {
	super(context);
    }
}
