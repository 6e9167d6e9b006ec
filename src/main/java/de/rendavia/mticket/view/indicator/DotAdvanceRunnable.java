/*
 * Runs on the UI thread and redraws the whole dot row into a new bitmap, with the current dot in
 * the active colour and size. It then sets the bitmap on the view and moves the current dot one
 * step with wrap-around, so the next tick highlights its neighbour.
 */
package de.rendavia.mticket.view.indicator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.storage.ColorUtils;
import app.storage.SecurityDotsElement;

final class DotAdvanceRunnable implements Runnable {
    private DotsTimerTask task;

    DotAdvanceRunnable(DotsTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        final PageDotsView view = task.dotsView;
        final SecurityDotsElement dots = task.config;
        final int maxSize = task.maxSize;
        final int currentDot = view.currentDot;
        final int height = ColorUtils.dpToPx(maxSize, view.getContext());
        final int displayDistance = ColorUtils.dpToPx(dots.getDistance(), view.getContext());
        final int defaultDotDiameter = ColorUtils.dpToPx(dots.getSizeDefault(), view.getContext());
        final int activeDotDiameter = ColorUtils.dpToPx(dots.getSizeActive(), view.getContext());

        // The width holds count plus one spacings, and each dot is centred at distance times
        // (index - 0.5). For example, a distance of 20 px with 3 dots gives an 80 px bitmap with
        // centres at 10, 30 and 50.
        Bitmap bitmap = Bitmap.createBitmap((dots.getCount() + 1) * displayDistance, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        int diameter;

        // Indexes are 1-based to match currentDot.
        for (int index = 1; index <= dots.getCount(); index++) {
            if (index == currentDot) {
                paint.setColor(ColorUtils.parseColor(dots.getColorActive()));
                paint.setAntiAlias(true);
                diameter = activeDotDiameter;
            } else {
                paint.setColor(ColorUtils.parseColor(dots.getColorDefault()));
                paint.setAntiAlias(true);
                diameter = defaultDotDiameter;
            }
            // for y-coordinate take the center of the view
            canvas.drawCircle(Math.round(displayDistance * (index - 0.5)), height / 2, diameter / 2, paint);
        }

        view.setImageBitmap(bitmap);

        // move the active dot on, wrapping around at the ends
        if (dots.isDirectionReversed()) {
            if (view.currentDot > 1) {
                view.currentDot--;
            } else {
                view.currentDot = dots.getCount();
            }
        } else {
            if (dots.getCount() > view.currentDot) {
                view.currentDot++;
            } else {
                view.currentDot = 1;
            }
        }
    }
}
