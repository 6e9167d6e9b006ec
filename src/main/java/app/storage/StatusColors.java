/*
 * Looks up a hex colour string by status number; keys 1 to 5 are filled once in the static block,
 * and any other number returns null.
 */
package app.storage;

import android.util.SparseArray;

public final class StatusColors
{
    private static final SparseArray<String> colors = new SparseArray<>(5);

    /* Befuellen des Arrays */
    static
    {
        colors.put(1, "#FF0000");
        colors.put(2, "#00FF00");
        colors.put(3, "#0000FF");
        colors.put(4, "#FFFF00");
        colors.put(5, "");
    }

    public static String getColor(int status)
    {
        return colors.get(status);
    }

}
