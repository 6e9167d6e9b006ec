/*
 * Wraps another drawable constant state so that every drawable it creates is a ShapedDrawable
 * holding a fresh VectorDrawable from the wrapped state. The three newDrawable variants differ
 * only in whether resources and theme are passed through. Theme support and changing
 * configurations are delegated unchanged.
 */
package app.storage;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

final class VectorConstantState extends Drawable.ConstantState {

    private final Drawable.ConstantState state;

    public VectorConstantState(Drawable.ConstantState constantState) {
        state = constantState;
    }

    @Override
    public final Drawable newDrawable() {
        ShapedDrawable drawable = new ShapedDrawable();
        // The wrapped state must produce a VectorDrawable; otherwise the cast throws
        // ClassCastException.
        drawable.drawable = (VectorDrawable) state.newDrawable();
        return drawable;
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        ShapedDrawable drawable = new ShapedDrawable();
        drawable.drawable = (VectorDrawable) state.newDrawable(resources);
        return drawable;
    }

    @Override
    public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
        ShapedDrawable drawable = new ShapedDrawable();
        // Passing the theme through lets the inner vector resolve its theme attributes.
        drawable.drawable = (VectorDrawable) state.newDrawable(resources, theme);
        return drawable;
    }

    @Override
    public final boolean canApplyTheme() {
        return state.canApplyTheme();
    }

    @Override
    public final int getChangingConfigurations() {
        return state.getChangingConfigurations();
    }
}
