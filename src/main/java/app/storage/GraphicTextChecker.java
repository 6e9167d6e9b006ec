/*
 * Null-safe check that text contains at least one printable, non-whitespace character.
 */
package app.storage;

import android.text.TextUtils;

public final class GraphicTextChecker {
    public static boolean isGraphic(CharSequence charSequence) {
        return charSequence != null && TextUtils.isGraphic(charSequence);
    }
}
