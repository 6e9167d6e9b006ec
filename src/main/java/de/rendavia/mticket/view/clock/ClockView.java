/*
 * Draws an analog clock from the current local time and repaints it once per second while the view
 * is attached to a window. The tick runnable invalidates the view and then posts itself again.
 * Attaching starts the tick and detaching removes it, so no repaint is scheduled once the view has
 * left the window.
 */
package de.rendavia.mticket.view.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

/**
 * Analog clock of the ticket header: a dial with hour, minute and second hands in one color,
 * redrawn every second while attached, so a still copy of the ticket is told apart.
 */
public class ClockView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // The delay is the time left until the next whole second, e.g. at ...350 ms it waits
            // 650 ms, so repaints stay on second boundaries instead of drifting by the time each
            // draw takes.
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public ClockView(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback is what stops the self-reposting tick; without it the runnable
        // would keep posting after the view is gone.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius comes from the smaller padded side so the dial fits. A size of zero or less,
        // as before layout or when padding exceeds the view, draws nothing.
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float stroke = radius / 12f;

        paint.setStrokeWidth(stroke);
        // The circle is inset by a full stroke width, so its outline, which is centred on the
        // path, stays inside the padded box.
        canvas.drawCircle(cx, cy, radius - stroke, paint);

        Calendar now = Calendar.getInstance();
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        // Calendar.HOUR runs from 0 to 11, and the fractions let the hands creep between marks,
        // e.g. 3:30:00 gives hours 3.5 and an hour hand at 105 degrees.
        float hours = now.get(Calendar.HOUR) + minutes / 60f;

        // 30 degrees per hour and 6 degrees per minute or second; the hands get shorter and
        // thicker from second to hour.
        drawHand(canvas, cx, cy, hours * 30f, radius * 0.5f, stroke * 1.5f);
        drawHand(canvas, cx, cy, minutes * 6f, radius * 0.75f, stroke);
        drawHand(canvas, cx, cy, seconds * 6f, radius * 0.8f, stroke / 2f);
    }

    /**
     * Draws a hand from the centre; 0 degrees points to twelve o'clock, clockwise.
     */
    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float width) {
        double angle = Math.toRadians(degrees);
        paint.setStrokeWidth(width);
        // Screen y grows downward, so the cosine is subtracted: 90 degrees gives sin 1 and cos 0,
        // a hand pointing to three o'clock.
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(angle) * length), cy - (float) (Math.cos(angle) * length), paint);
    }
}
