/*
 * Source of drawables built from a named source and two colors.
 */
package app.storage;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable createDrawable(String src, int primaryColor, int primaryColorDark) throws LoadException;
}
