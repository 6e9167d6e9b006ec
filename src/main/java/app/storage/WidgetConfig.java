package app.storage;

import android.database.Cursor;

import de.rendavia.mticket.services.widget.AppWidgetPeer;

/**
 * Stored settings of one home-screen widget (table "appwidget"): its id, its size in dp (-1 while
 * unknown) and its type (tickets or products).
 */
public final class WidgetConfig {
    private final int widgetId;
    private int width;
    private int height;
    private final int type;

    public WidgetConfig(int widgetId, int width, int height, int type) {
        this.widgetId = widgetId;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    /**
     * Reads the row at the cursor's position; columns are looked up by name.
     */
    public static WidgetConfig fromCursor(Cursor cursor) {
        return new WidgetConfig(
                cursor.getInt(cursor.getColumnIndexOrThrow(AppWidgetPeer.COLUMN_WIDGET_ID)),
                cursor.getInt(cursor.getColumnIndexOrThrow(AppWidgetPeer.COLUMN_WIDTH)),
                cursor.getInt(cursor.getColumnIndexOrThrow(AppWidgetPeer.COLUMN_HEIGHT)),
                cursor.getInt(cursor.getColumnIndexOrThrow(AppWidgetPeer.COLUMN_TYPE)));
    }

    public final int getWidgetId() {
        return widgetId;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getType() {
        return type;
    }
}
