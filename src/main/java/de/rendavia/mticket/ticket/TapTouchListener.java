/*
 * Turns raw touches on a ticket page WebView into taps. A press starts on DOWN and ends on UP, and
 * it calls the adapter's click listener with the WebView if it never moved farther than the
 * adapter's tapSlop. Moving beyond the slop, or a CANCEL, drops the press.
 */
package de.rendavia.mticket.ticket;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

final class TapTouchListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private boolean pressed;
    private TicketPageAdapter adapter;
    private WebView view;

    TapTouchListener(final TicketPageAdapter adapter, final WebView view) {
        this.adapter = adapter;
        this.view = view;
        downX = 0.0f;
        downY = 0.0f;
        pressed = false;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    if (adapter.clickListener != null) {
                        adapter.clickListener.onClick(view);
                    }
                    pressed = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    // Straight-line distance from the down point. With a 20 px slop, a move of
                    // (12, 16) gives 20 and still counts as a tap, while (15, 16) gives about 21.9
                    // and ends it.
                    final double dist = Math.hypot(downX - event.getX(), downY - event.getY());
                    if (dist > adapter.tapSlop) {
                        pressed = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        // Returning false lets the WebView still receive every event for its own scrolling.
        return false;
    }
}
