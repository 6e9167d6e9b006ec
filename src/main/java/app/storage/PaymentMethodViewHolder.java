/*
 * Binds one payment method row: a logo, a name and an optional hint, all found by id in the
 * container once at construction. It reports no value or subtitle view. Logos can come from a path
 * opened through LibraryManager or from a ready Drawable, and a missing one falls back to a
 * built-in unknown-logo resource.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.mticket.buyticket.payment.PaymentLogoView;
import de.rendavia.mticket.resourceloader.LibraryManager;

import java.io.InputStream;

public final class PaymentMethodViewHolder extends FieldHolder {
    private final PaymentLogoView logoView;
    private final TextView nameView;
    private final TextView hintView;

    public PaymentMethodViewHolder(ViewGroup container) {
        super(container);
        this.logoView = (PaymentLogoView) container.findViewById(ViewIds2.payment_logo);
        this.nameView = (TextView) container.findViewById(ViewIds2.tv_payment_name);
        this.hintView = (TextView) container.findViewById(ViewIds2.tv_payment_hint);
    }

    @Override
    public TextView getValueView() {
        return null;
    }

    @Override
    public TextView getSubtitleView() {
        return null;
    }

    /**
     * Falls back to the unknown logo when the path is null, the resource cannot be opened, or
     * Drawable.createFromStream returns null; the finally block closes the stream even if decoding
     * throws.
     */
    public void setLogoFromPath(String path) {
        InputStream inputStream;
        Drawable drawable = null;
        if (!(path == null || (inputStream = LibraryManager.openResource(getContainer().getContext(), path)) == null)) {
            try {
                drawable = Drawable.createFromStream(inputStream, null);
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
        setLogo(drawable);
    }

    /**
     * A null drawable selects the unknown-logo resource, so each call replaces whatever logo was
     * shown before.
     */
    public void setLogo(Drawable drawable) {
        if (drawable != null) {
            this.logoView.setLogoDrawable(drawable);
        } else {
            this.logoView.setLogoResource(R.drawable.payment_logo_unknown);
        }
    }

    public void setName(CharSequence name) {
        this.nameView.setText(name);
    }

    /**
     * Null, empty or whitespace-only hints hide the line instead of leaving a blank
     * gap.
     */
    public void setHint(CharSequence hint) {
        if (hint == null || !TextUtils.isGraphic(hint)) {
            this.hintView.setVisibility(View.GONE);
            return;
        }
        this.hintView.setVisibility(View.VISIBLE);
        this.hintView.setText(hint);
    }
}
