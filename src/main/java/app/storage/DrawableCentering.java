/*
 * Sets a drawable's bounds inside the largest square centred in a rectangle, shrinking one side to
 * keep the drawable's intrinsic aspect ratio.
 */
package app.storage;

import android.graphics.drawable.Drawable;

/**
 * Setzt die Bounds des Drawables zentriert in das angegebene Rechteck,
 * wobei das Seitenverhaeltnis des Drawables erhalten bleibt.
 */
public final class DrawableCentering {
    public static void setCenteredBounds(Drawable drawable, int left, int top, int right, int bottom)
    {
        // The square's edge is the shorter rectangle side; for 0,0,200,100 it is 100, with centre
        // (100,50).
        int size = Math.min(right - left, bottom - top);
        int halfSize = size / 2;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int centerX = (right + left) / 2;
        int centerY = (bottom + top) / 2;
        // Square drawables and those with a negative intrinsic size fill the whole square, giving
        // 50,0,150,100 in that example.
        if(intrinsicWidth == intrinsicHeight || intrinsicWidth < 0 || intrinsicHeight < 0)
        {
            int newLeft = centerX - halfSize;
            int newTop = centerY - halfSize;
            drawable.setBounds(newLeft, newTop, newLeft + size, size + newTop);
            return;
        }
        if(intrinsicWidth < intrinsicHeight)
        {
            // Taller than wide keeps full height and scales width: a 50x100 drawable gets width 50
            // and bounds 75,0,125,100.
            int width = intrinsicWidth * size / intrinsicHeight;
            int newLeft = centerX - width / 2;
            int newTop = centerY - halfSize;
            drawable.setBounds(newLeft, newTop, newLeft + width, size + newTop);
            return;
        } else
        {
            // Wider than tall keeps full width and scales height: 200x100 gives height 50 and
            // bounds 50,25,150,75.
            int height = intrinsicHeight * size / intrinsicWidth;
            int newLeft = centerX - halfSize;
            int newTop = centerY - height / 2;
            drawable.setBounds(newLeft, newTop, newLeft + size, newTop + height);
            return;
        }
    }
}
