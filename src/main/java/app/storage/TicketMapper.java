package app.storage;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Reads rows of the legacy table "ticket_template" into {@link TicketTemplate}s, for the database
 * upgrade that moves the templates into the table "ticket". The header, images, styles and pages
 * columns hold JSON.
 */
public final class TicketMapper {

    private TicketMapper() {
    }

    public static TicketTemplate fromCursor(Cursor cursor) {
        final Gson gson = GsonProvider.getGson();

        final TemplateContent content = new TemplateContent();
        content.setHeader(gson.fromJson(getString(cursor, TicketTemplateColumn.HEADER), TemplateHeader.class));
        content.setImages(gson.<HashMap<String, String>>fromJson(getString(cursor, TicketTemplateColumn.IMAGES),
                new TypeToken<HashMap<String, String>>() { }.getType()));
        content.setStyles(gson.<HashMap<String, String>>fromJson(getString(cursor, TicketTemplateColumn.STYLES),
                new TypeToken<HashMap<String, String>>() { }.getType()));
        content.setPages(gson.<List<String>>fromJson(getString(cursor, TicketTemplateColumn.PAGES),
                new TypeToken<List<String>>() { }.getType()));

        final TicketTemplate template = new TicketTemplate();
        template.setTemplateId(getString(cursor, TicketTemplateColumn.TICKET_TEMPLATE_ID));
        template.setPurchaseId(getString(cursor, TicketTemplateColumn.PURCHASE_ID));
        template.setBackendKey(getString(cursor, TicketTemplateColumn.BACKEND_KEY));
        template.setContent(content);
        return template;
    }

    /**
     * @return the column's text, or null if the row has no such column
     */
    private static String getString(Cursor cursor, TicketTemplateColumn column) {
        final int index = cursor.getColumnIndex(column.columnName);
        return index < 0 ? null : cursor.getString(index);
    }
}
