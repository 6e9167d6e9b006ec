/*
 * Converts density-independent sizes to pixels and translates colors between hex strings and
 * packed int values, logging rather than throwing on bad color input.
 */
package app.storage;

import android.content.Context;
import android.graphics.Color;

public class ColorUtils {

    private static String TAG = ColorUtils.class.getSimpleName();

    public static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 10dp at density 1.5 gives
        // 15.0 + 0.5, cast to 15.
        return (int) (dp * density + 0.5f);
    }


    public static int parseColor(String color) {
        int result = 0;
        if (color != null) {
            // A missing leading hash is added, so "ff0000" and "#ff0000" parse the same; null or
            // unparsable input returns 0.
            if (!color.startsWith("#", 0)) {
                color = "#" + color;
            }
            try {
                result = Color.parseColor(color);
            } catch (Exception e) {
                LogUtils.logMessageWithThrowable(TAG, "Parsing color: " + color + " failed!", e);
            }
        }
        return result;
    }

    public static String colorToHex(int colorAsInt) {
        // Masking drops the alpha byte, so exactly six RGB hex digits are printed.
        return String.format("#%06X", 0xFFFFFF & colorAsInt);
    }
}
