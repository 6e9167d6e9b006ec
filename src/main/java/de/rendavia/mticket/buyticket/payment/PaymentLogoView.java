/*
 * Compound view that inflates a layout holding a logo image and a checked icon into itself. Its
 * methods set the logo from a resource or a drawable and hide the check mark.
 */
package de.rendavia.mticket.buyticket.payment;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.storage.ViewIds2;

public class PaymentLogoView extends RelativeLayout {

    private ImageView checkedIcon;
    private ImageView logoImage;

    public PaymentLogoView(Context context) {
        super(context);
        initViews(context);
    }

    public PaymentLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated children are added directly to this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.tickeos_payment_logo_view, this, true);
        checkedIcon = (ImageView) findViewById(ViewIds2.payment_logo_view_checked);
        logoImage = (ImageView) findViewById(ViewIds2.img_logo);
    }

    public final void hideChecked() {
        // findViewById returns null when the layout lacks that id, so hiding is skipped in that
        // case.
        if (checkedIcon != null) {
            checkedIcon.setVisibility(View.GONE);
        }
    }

    public final void setLogoResource(int logoResource) {
        // Setting a logo also makes the whole view visible, so a view that a caller hid reappears
        // once a logo is set.
        setVisibility(View.VISIBLE);
        logoImage.setImageResource(logoResource);
    }

    public final void setLogoDrawable(Drawable logoDrawable) {
        setVisibility(View.VISIBLE);
        logoImage.setImageDrawable(logoDrawable);
    }
}
