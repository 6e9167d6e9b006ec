/*
 * Renders a square bitmap of a ticket's validity as a ring with a filled sector, and formats
 * pending or remaining durations as localized strings. The theme colors and the pixel size are
 * resolved from the Context at construction, and setLarge recomputes the size only when the flag
 * changes. renderIcon draws in a 100 by 100 coordinate space scaled to the bitmap and colors the
 * sector by how much of the validity has elapsed. The paint and the rectangle are shared across
 * calls, so one instance should not draw from several threads at once.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public final class TicketCircleDrawer {

    private final Context context;

    private final RectF  arcRect;
    private final Paint  paint;

    private boolean large = true;
    private int     size;

    private int colorStart;
    private int colorMedium;
    private int colorEnd;
    private int colorExpired;

    public TicketCircleDrawer(final Context context, final boolean large) {
        this.context = context;
        this.arcRect = new RectF();
        this.colorStart = ViewUtils.getThemeColor(this.context, R.attr.tickeos_color_ticketstatus_start);
        this.colorMedium = ViewUtils.getThemeColor(this.context, R.attr.tickeos_color_ticketstatus_medium);
        this.colorEnd = ViewUtils.getThemeColor(this.context, R.attr.tickeos_color_ticketstatus_end);
        this.colorExpired = ViewUtils.getThemeColor(this.context, R.attr.tickeos_color_ticketstatus_expired);

        this.paint = new Paint();
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.large = large;

        // The size has to be set here, since renderIcon sizes its bitmap from it.
        updateSize();
    }

    public final void setLarge(final boolean large) {
        // Skips the resource lookup when the flag does not change.
        if (large != this.large) {
            this.large = large;
            updateSize();
        }
    }

    private final void updateSize() {
        // Picks the resource id, then converts it to whole pixels for the current screen density.
        final int size = this.large ? R.dimen.tickeos_widget_circle_size_large : R.dimen.tickeos_widget_circle_size_medium;
        this.size = this.context.getResources().getDimensionPixelSize(size);
    }

    public final Bitmap renderIcon(final float percentage) {
        final int size = this.size;
        final RectF arcRect = this.arcRect;
        final Paint paint = this.paint;
        // A new ARGB_8888 bitmap starts fully transparent, so everything outside the ring stays
        // clear.
        final Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(icon);
        // Scaling maps 0 to 100 onto the bitmap. With size 120 px the factor is 1.2, so the ring
        // drawn at 5 to 95 spans 6 to 114 px.
        canvas.scale( size / 100f,  size / 100f);

        // draw outer ring
        paint.setColor(Color.BLACK);

        arcRect.set(5.0f, 5.0f, 95.0f, 95.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.5f);
        // The 2.5 unit stroke is centered on the oval's edge, so the ring reaches from 3.75 to
        // 96.25 units and stays inside the bitmap.
        canvas.drawArc(arcRect, 0, 360, false, paint);

        // draw filled sector for the elapsed part

        if (percentage >= 1.0f) {
            // Color thresholds are checked from highest down: 1.0 or more is expired, from 0.9 is
            // end, from 0.75 is medium, and below that is start. For example, 0.8 picks the medium
            // color.
            paint.setColor(colorExpired);
        } else if (percentage >= 0.9f) {
            paint.setColor(colorEnd);
        } else if (percentage >= 0.75f) {
            paint.setColor(colorMedium);
        } else {
            paint.setColor(colorStart);
        }

        arcRect.set(10 , 10, 90 , 90);
        paint.setStyle(Paint.Style.FILL);

        // The sector starts at -90 degrees, which is the top, and sweeps clockwise, so 0.25 fills
        // a quarter from 12 to 3 o'clock. A sweep of 360 or more draws the full oval.
        canvas.drawArc(arcRect, -90, percentage * 360, true, paint);

        return icon;
    }

    /**
     * dur is in milliseconds. With showResidualTime the tickeos_duration strings are used,
     * otherwise the tickeos_valid_in strings; each branch picks days, hours or minutes by size.
     */
    public final CharSequence formatDuration(final long dur, final boolean showResidualTime) {
        final Context context = this.context;

        final CharSequence res;
        if (showResidualTime) {
            // Units switch at 2 days and at 2 hours, so 47 hours still shows as hours. Values
            // round to the nearest unit, e.g. 60 h gives round(2.5) = 3 days.
            if (dur >= (2 * 24 * 60 * 60 * 1000)) {
                final int days = Math.round(dur / (24 * 60 * 60 * 1000f));
                res = context.getString(R.string.tickeos_duration_d, Long.toString(days));
            } else if (dur >= (2 * 60 * 60 * 1000)) {
                final int hours = Math.round(dur / (60 * 60 * 1000f));
                res = context.getString(R.string.tickeos_duration_h, Long.toString(hours));
            } else if (dur >= (30 * 1000)) {
                final int minutes = Math.round(dur / (60 * 1000f));
                res = context.getString(R.string.tickeos_duration_m, Long.toString(minutes));
            } else if (dur >= 0) {
                res = context.getString(R.string.tickeos_duration_m, Long.toString(1));
            } else {
                res = context.getString(R.string.tickeos_invalid);
            }
        } else {
            if (dur >= (2 * 24 * 60 * 60 * 1000)) {
                final int days = Math.round(dur / (24 * 60 * 60 * 1000f));
                res = context.getString(R.string.tickeos_valid_in_d, Long.toString(days));
            } else if (dur >= (2 * 60 * 60 * 1000)) {
                final int hours = Math.round(dur / (60 * 60 * 1000f));
                res = context.getString(R.string.tickeos_valid_in_h, Long.toString(hours));
            } else {
                // When rounding gives 0, the value is raised to 1, e.g. 20 s becomes 1 minute. A
                // negative dur such as -5 minutes rounds to -5 and is shown as it is.
                int minutes = Math.round(dur / (60 * 1000f));
                if (minutes == 0) minutes = 1;
                res = context.getString(R.string.tickeos_valid_in_m, Long.toString(minutes));
            }
        }

        return res;
    }
}
