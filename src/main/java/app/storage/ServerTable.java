/*
 * Maps AuthProvider objects to rows of the tconnect_server table for the ItemTable base class. It
 * supplies the table name, the column list and server_id as the key column. On write it turns a
 * provider into ContentValues, and on read it rebuilds one through AuthProvider.fromCursor. Key
 * ids are written straight into the query text the base class passes in, and each of the three
 * append methods returns null rather than an argument array.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.auth.AuthProvider;

import java.util.List;

public final class ServerTable extends ItemTable {

    /**
     * Holds the nine keys that addItemValues writes, plus _ID, and is handed out by getAllColumns.
     */
    private static final String[] SERVER_COLUMNS = new String[]{
            "_ID", "backend", "server_id", "label", "auth_uri",
            "done_uri", "request_code_param", "request_error_param",
            "request_error_desc_param", "logo_ident"
    };

    /**
     * Left empty, so this table writes no constraint values alongside the item's own fields.
     */
    @Override
    protected final void addConstraints(ContentValues values) { }

    @Override
    protected final void addItemValues(ContentValues values, Object item) {
        AuthProvider provider = (AuthProvider) item;
        values.put("server_id", provider.getId());
        // The backend id falls back to the currently active backend's id, so a provider is always
        // stored under some backend.
        String backendId = provider.getBackend();
        // Providers without an own backend belong to the active one
        if (backendId == null) {
            backendId = BackendManager.getActiveBackend().getId();
        }
        values.put("backend", backendId);
        values.put("label", provider.getLabel());
        values.put("auth_uri", provider.getAuthUri());
        values.put("done_uri", provider.getDoneUri());
        values.put("logo_ident", provider.getLogoResourceIdentifier());
        values.put("request_code_param", provider.getRequestCodeParameter());
        values.put("request_error_param", provider.getRequestErrorParameter());
        values.put("request_error_desc_param", provider.getRequestErrorDescriptionParameter());
    }

    @Override
    protected final String getTableName() {
        return "tconnect_server";
    }

    @Override
    protected final String[] getAllColumns() {
        return SERVER_COLUMNS;
    }

    @Override
    protected final Object createItem(Cursor cursor) {
        return AuthProvider.fromCursor(cursor);
    }

    @Override
    protected final String getPrimaryKeyColumn() {
        return "server_id";
    }

    @Override
    protected final String[] appendPrimaryKeyList(StringBuilder query, List items) {
        // Writes each provider id followed by a comma and then drops the last comma; for example,
        // ids 3 and 7 give "3,7," and then "3,7".
        for (Object object : items) {
            query.append(((AuthProvider) object).getId()).append(",");
        }
        query.setLength(query.length() - 1);
        return null;
    }

    @Override
    protected final String[] appendConstraints(StringBuilder query) {
        return null;
    }

    @Override
    protected final String[] appendPrimaryKeyValue(StringBuilder query, Object item) {
        query.append(((AuthProvider) item).getId());
        return null;
    }

    public ServerTable(Context ctx) {
        // Uses the shared helper from TicketDatabase.getInstance rather than one passed in.
        this(ctx, TicketDatabase.getInstance(ctx));
    }

    public ServerTable(Context ctx, TicketDatabase databaseHelper) {
        super(ctx, databaseHelper);
    }
}
