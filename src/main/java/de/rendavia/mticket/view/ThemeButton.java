/*
 * A button that reads a themeColor attribute and tints its background with it, but only on devices
 * older than Lollipop and only when created from XML attributes. The tint multiplies the existing
 * background drawable, or becomes a plain background color when there is none. On newer versions,
 * or for buttons created in code, the background is left unchanged.
 */
package de.rendavia.mticket.view;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import de.rendavia.mticket.backend.BackendManager;


public class ThemeButton extends AppCompatButton {

    public ThemeButton(Context context) {
        super(context);
        applyThemeColor(null);
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeColor(attrs);
    }

    public ThemeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemeColor(attrs);
    }

    private void applyThemeColor(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && attrs != null) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeButton);
            // 1 marks an unset theme color
            int themeColor = styledAttributes.getColor(R.styleable.ThemeButton_themeColor, 1);
            if (themeColor != 1) {
                Drawable drawable = getBackground();
                if (drawable != null) {
                    // MULTIPLY combines the color with the drawable's own pixels, so the
                    // drawable's shape and shading remain.
                    drawable.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
                } else {
                    setBackgroundColor(themeColor);
                }
            }
            // Returns the TypedArray to the system pool; it must not be read after this.
            styledAttributes.recycle();
        }

        BackendManager.getActiveBackend();
    }
}
