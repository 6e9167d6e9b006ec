package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.SvgDrawableFactory;

/**
 * Wraps contained {@code View}s of a single row in the {@link ReportDetailFragment}'s {@code ListView}.
 * <p/>
 * The view is setup to contain an {@code ImageView} for the line icon and a {@code TextView}
 * to show the row's main text. The icon is hidden when {@link #setIcon} is called with {@code null}.
 * <p/>
 * Helper class for {@link ReportDetailAdapter}.
 */
final class DetailRowHolder {
    final TextView text;

    private ImageView icon;

    /**
     * Constructor.
     *
     * @param rowView the row's view
     */
    public DetailRowHolder(final View rowView) {
        this.icon = (ImageView) rowView.findViewById(R.id.img_icon);
        this.text = (TextView) rowView.findViewById(R.id.tv_text);
    }

    /**
     * Sets a new icon for this row or clears the icon when the argument is {@code null}.
     *
     * @param d the new icon to set or {@code null}
     */
    public final void setIcon(final Drawable d) {
        // The software layer is only enabled for a real drawable; clearing the icon leaves the
        // layer type unchanged.
        if (d != null) {
            SvgDrawableFactory.enableSoftwareLayer(icon);
        }

        icon.setImageDrawable(d);
        // GONE rather than INVISIBLE, so a cleared icon takes no space. A recycled row becomes
        // VISIBLE again when it receives an icon.
        icon.setVisibility(d != null ? View.VISIBLE : View.GONE);
    }
}
