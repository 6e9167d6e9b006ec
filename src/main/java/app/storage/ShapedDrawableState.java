/*
 * Shared constant state behind ShapedDrawable: it owns the ShapeRenderer and the bitmap the shape
 * is drawn into, and newDrawable creates drawables that share this state. The copy constructor
 * gives the copy its own renderer and paints, so paint changes in one drawable do not reach
 * another.
 */
package app.storage;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

final class ShapedDrawableState extends Drawable.ConstantState
{
    int alpha;
    boolean dither;
    boolean filter;
    Paint paint;
    ColorStateList tint = null;
    PorterDuff.Mode tintMode = ShapedDrawable.DEFAULT_TINT_MODE;
    boolean mutated;

    ShapeRenderer shape;
    Bitmap bitmap;
    int changingConfigurations;
    ColorStateList bitmapTint;
    PorterDuff.Mode bitmapTintMode;


    public ShapedDrawableState()
    {
        this.shape = new ShapeRenderer();
    }

    /**
     * Copies only the changing configurations, renderer, tint, tint mode and mutated flag; with a
     * null original every field keeps its default and shape stays null.
     */
    public ShapedDrawableState(ShapedDrawableState original)
    {
        if(original != null)
        {
            changingConfigurations = original.changingConfigurations;

            // copy the renderer and its paints so they aren't shared
            shape = new ShapeRenderer(original.shape);
            if(original.shape.fillPaint != null)
            {
                shape.fillPaint = new Paint(original.shape.fillPaint);
            }
            if(original.shape.strokePaint != null)
            {
                shape.strokePaint = new Paint(original.shape.strokePaint);
            }

            tint = original.tint;
            tintMode = original.tintMode;
            mutated = original.mutated;
        }
    }

    /**
     * Needs bitmap to be set first; it is cleared to transparent so the old shape does not show
     * through, then the shape is drawn at the given size.
     */
    public final void redraw(int width, int height)
    {
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas c = new Canvas(bitmap);

        shape.draw(c, width, height);
    }

    @Override
    public final int getChangingConfigurations()
    {
        return this.changingConfigurations;
    }

    @Override
    public final Drawable newDrawable()
    {
        return new ShapedDrawable(this);
    }

    @Override
    public final Drawable newDrawable(Resources res)
    {
        return new ShapedDrawable(this);
    }
}
