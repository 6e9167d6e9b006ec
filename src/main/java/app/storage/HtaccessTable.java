package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HtaccessTable extends BaseDao {

    private final static String TAG = HtaccessTable.class.getSimpleName();
    public static final String ID_COLUMN = HtaccessColumn.HTACCESS_ID.value;

    @Override
    protected final String getTableName() {
        return "htaccess_storage";
    }

    @Override
    protected final String getIdColumn() {
        return ID_COLUMN;
    }

    @Override
    protected final ContentValues toContentValues(ContentValues values, Object object) {
        final TicketEndpoint endpoint = (TicketEndpoint) object;
        values.put(HtaccessColumn.PROTOCOL.value, endpoint.getProtocol());
        values.put(HtaccessColumn.PORT.value, endpoint.getPort());
        values.put(HtaccessColumn.HOST.value, endpoint.getHost());
        values.put(HtaccessColumn.REALM.value, endpoint.getRealm());
        // The key source is built after the endpoint's protocol, port, host and realm are set.
        // Both credentials are encrypted with this one key source.
        final ObfuscatedKeySource keySource = new ObfuscatedKeySource(endpoint);
        values.put(HtaccessColumn.USERNAME.value, PreferenceCrypto.encrypt(endpoint.getUsername(), keySource));
        values.put(HtaccessColumn.PASSWORD.value, PreferenceCrypto.encrypt(endpoint.getPassword(), keySource));
        return values;
    }

    private static TicketEndpoint fromCursor(Cursor cursor) {
        final TicketEndpoint endpoint = new TicketEndpoint();
        endpoint.setHtaccessId(cursor.getInt(cursor.getColumnIndex(ID_COLUMN)));
        endpoint.setProtocol(cursor.getString(cursor.getColumnIndex(HtaccessColumn.PROTOCOL.value)));
        endpoint.setPort(cursor.getInt(cursor.getColumnIndex(HtaccessColumn.PORT.value)));
        endpoint.setHost(cursor.getString(cursor.getColumnIndex(HtaccessColumn.HOST.value)));
        endpoint.setRealm(cursor.getString(cursor.getColumnIndex(HtaccessColumn.REALM.value)));
        // Created only after the non-secret fields have been copied from the row. The endpoint is
        // then in the same state as when toContentValues encrypted it. Moving this line above the
        // setters would build the key source from an endpoint missing those fields.
        final ObfuscatedKeySource keySource = new ObfuscatedKeySource(endpoint);
        endpoint.setUsername(PreferenceCrypto.decrypt(cursor.getString(cursor.getColumnIndex(HtaccessColumn.USERNAME.value)), keySource));
        endpoint.setPassword(PreferenceCrypto.decrypt(cursor.getString(cursor.getColumnIndex(HtaccessColumn.PASSWORD.value)), keySource));
        return endpoint;
    }

    /**
     * Matches host and realm exactly and ignores protocol and port, so several endpoints can come
     * back. The result is an empty list when no row matches.
     */
    public final List<TicketEndpoint> findByHostAndRealm(String host, String realm) {
        final String selection = HtaccessColumn.HOST.value + " = ? AND " + HtaccessColumn.REALM.value + " = ?";
        final String[] selectionArgs = new String[]{host, realm};
        final Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
        final List<TicketEndpoint> endpointList = new ArrayList<>(4);
        // The finally block closes the cursor even if decrypting a row throws.
        try {
            while(cursor.moveToNext()) endpointList.add(fromCursor(cursor));
        } finally {
            cursor.close();
        }
        return endpointList;
    }

    /**
     * Matches protocol, port and host and ignores the realm, for lookups where only the request
     * URL is known.
     */
    public final List<TicketEndpoint> findByUrl(URL url) {
        int port = url.getPort();
        // URL.getPort returns -1 when the URL has no explicit port. For example, an https URL
        // without a port becomes 443, so it matches rows stored with that port.
        if(port == -1) port = url.getDefaultPort();

        final String protocol = url.getProtocol();
        final String host = url.getHost();

        final String selection = HtaccessColumn.PROTOCOL.value + " = ? AND " + HtaccessColumn.PORT.value + " = ? AND " + HtaccessColumn.HOST.value + " = ?";
        // Arguments are in the same order as the three placeholders: protocol, then port as text,
        // then host.
        final String[] selectionArgs = new String[]{protocol, String.valueOf(port), host};
        final Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
        final List<TicketEndpoint> endpointList = new ArrayList<>(4);
        try {
            while(cursor.moveToNext()) endpointList.add(fromCursor(cursor));
        } finally {
            cursor.close();
        }
        return endpointList;
    }

    public HtaccessTable(Context context, TicketDatabase databaseProvider) {
        super(context, databaseProvider);
    }
}
