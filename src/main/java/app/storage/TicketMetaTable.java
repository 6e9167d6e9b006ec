/*
 * Stores ticket metadata in the ticket_meta table, turning TicketMeta objects into ContentValues
 * on write and back through readMeta on read. Most queries filter on the active backend's id from
 * BackendManager. The active and expired queries split rows by comparing each ticket's end time
 * with SyncManager's server time. Rows marked anonymous are kept by both delete and clearAll, and
 * each query method closes the cursor it opens before returning.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.cart.CartProduct;

import java.util.ArrayList;
import java.util.List;

public class TicketMetaTable extends BaseDao {

    private static final String TAG = TicketMetaTable.class.getSimpleName();
    /**
     * Id column returned by getIdColumn; hasAnonymous also selects it alone.
     */
    private static String idColumn = TicketMetaColumn.META_ID.columnName;

    /**
     * Default order for queryActive when no orderBy is passed: earliest validity begin first, then
     * earliest purchase, then earliest validity end.
     */
    private static final String ORDER_ASC = TicketMetaColumn.VALIDITY_BEGIN.columnName + " ASC, "
            + TicketMetaColumn.PURCHASE_DATETIME.columnName + " ASC, "
            + TicketMetaColumn.VALIDITY_END.columnName + " ASC";

    /**
     * Exact reverse of ORDER_ASC, used by getExpired so tickets with the latest validity begin
     * come first.
     */
    private static final String ORDER_DESC = TicketMetaColumn.VALIDITY_BEGIN.columnName + " DESC, "
            + TicketMetaColumn.PURCHASE_DATETIME.columnName + " DESC, "
            + TicketMetaColumn.VALIDITY_END.columnName + " DESC";

    @Override
    protected final ContentValues toContentValues(ContentValues values, Object entity) {
        TicketMeta ticketMeta = (TicketMeta) entity;
        values.put(TicketMetaColumn.META_ID.columnName, ticketMeta.getMetaId());
        values.put(TicketMetaColumn.PURCHASE_ID.columnName, ticketMeta.getPurchaseId());
        values.put(TicketMetaColumn.BACKEND_KEY.columnName, ticketMeta.getBackendKey());
        values.put(TicketMetaColumn.TITLE.columnName, ticketMeta.getTitle());
        values.put(TicketMetaColumn.DESCRIPTION.columnName, ticketMeta.getDescription());
        // Booleans are stored as 1 or 0, matching readMeta's test for exactly 1.
        values.put(TicketMetaColumn.ANONYMOUS.columnName, ticketMeta.isAnonymous() ? 1 : 0);
        values.put(TicketMetaColumn.CUSTOMER_CODE.columnName, ticketMeta.getCustomerCode());
        values.put(TicketMetaColumn.VU_NAME.columnName, ticketMeta.getVuName());
        values.put(TicketMetaColumn.VU_ROLE.columnName, ticketMeta.getVuRole());
        values.put(TicketMetaColumn.VALIDITY_BEGIN.columnName, ticketMeta.getValidityBegin());
        values.put(TicketMetaColumn.VALIDITY_END.columnName, ticketMeta.getValidityEnd());
        values.put(TicketMetaColumn.DISPLAY_VALID_END.columnName, ticketMeta.getDisplayValidEnd());
        values.put(TicketMetaColumn.DISPLAY_TICKET_TEMPLATE_END.columnName, ticketMeta.getDisplayTicketTemplateEnd());
        values.put(TicketMetaColumn.VALID_DATETIME_STRING.columnName, ticketMeta.getValidDatetimeString());
        values.put(TicketMetaColumn.DISTRIBUTION_METHOD.columnName, ticketMeta.getDistributionMethod());
        values.put(TicketMetaColumn.PURCHASE_DATETIME.columnName, ticketMeta.getPurchaseDatetime());
        values.put(TicketMetaColumn.HAS_TEMPLATE.columnName, ticketMeta.isHasTemplate() ? 1 : 0);
        // The parameters object is stored as a JSON string from Gson, which readMeta parses back
        // into a CartProduct.
        values.put(TicketMetaColumn.PARAMETERS.columnName, GsonProvider.getGson().toJson(ticketMeta.getParameters()));
        values.put(TicketMetaColumn.MASTER_TYPE.columnName, ticketMeta.getMasterType());
        values.put(TicketMetaColumn.PRICE.columnName, ticketMeta.getPrice());
        values.put(TicketMetaColumn.VAT.columnName, ticketMeta.getVat());
        values.put(TicketMetaColumn.CURRENCY.columnName, ticketMeta.getCurrency());
        values.put(TicketMetaColumn.DEVICE_IDENTIFIER.columnName, ticketMeta.getDeviceIdentifier());
        return values;
    }

    @Override
    public final int delete(Object entity) {
        TicketMeta meta = (TicketMeta) entity;
        // Anonymous tickets are never deleted
        if (meta != null && meta.isAnonymous()) {
            return 0;
        }
        return super.delete(meta);
    }

    public TicketMetaTable(Context context, TicketDatabase databaseHelper) {
        super(context, databaseHelper);
    }

    /**
     * Builds a TicketMeta from the cursor's current row without moving the cursor. Callers must
     * position it first, as getByPurchaseId does with moveToFirst and fillList does with
     * moveToNext.
     */
    public static TicketMeta readMeta(Cursor cursor) {
        TicketMeta ticketMeta = new TicketMeta();
        ticketMeta.setMetaId(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.META_ID.columnName)));
        ticketMeta.setPurchaseId(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.PURCHASE_ID.columnName)));
        ticketMeta.setBackendKey(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.BACKEND_KEY.columnName)));
        ticketMeta.setTitle(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.TITLE.columnName)));
        ticketMeta.setDescription(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.DESCRIPTION.columnName)));
        ticketMeta.setAnonymous(cursor.getInt(cursor.getColumnIndex(TicketMetaColumn.ANONYMOUS.columnName)) == 1);
        ticketMeta.setCustomerCode(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.CUSTOMER_CODE.columnName)));
        ticketMeta.setVuName(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.VU_NAME.columnName)));
        ticketMeta.setVuRole(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.VU_ROLE.columnName)));
        ticketMeta.setValidityBegin(cursor.getLong(cursor.getColumnIndex(TicketMetaColumn.VALIDITY_BEGIN.columnName)));
        ticketMeta.setValidityEnd(cursor.getLong(cursor.getColumnIndex(TicketMetaColumn.VALIDITY_END.columnName)));
        // A null display end becomes -1 so the field always holds a number. The SQL in queryActive
        // and getExpired treats null or non-positive display ends as unset.
        if (!cursor.isNull(cursor.getColumnIndex(TicketMetaColumn.DISPLAY_VALID_END.columnName))) {
            ticketMeta.setDisplayValidEnd(cursor.getLong(cursor.getColumnIndex(TicketMetaColumn.DISPLAY_VALID_END.columnName)));
        } else {
            ticketMeta.setDisplayValidEnd(-1);
        }
        if (!cursor.isNull(cursor.getColumnIndex(TicketMetaColumn.DISPLAY_TICKET_TEMPLATE_END.columnName))) {
            ticketMeta.setDisplayTicketTemplateEnd(cursor.getLong(cursor.getColumnIndex(TicketMetaColumn.DISPLAY_TICKET_TEMPLATE_END.columnName)));
        } else {
            ticketMeta.setDisplayTicketTemplateEnd(-1);
        }
        ticketMeta.setValidDatetimeString(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.VALID_DATETIME_STRING.columnName)));
        ticketMeta.setDistributionMethod(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.DISTRIBUTION_METHOD.columnName)));
        ticketMeta.setPurchaseDatetime(cursor.getLong(cursor.getColumnIndex(TicketMetaColumn.PURCHASE_DATETIME.columnName)));
        ticketMeta.setHasTemplate(cursor.getInt(cursor.getColumnIndex(TicketMetaColumn.HAS_TEMPLATE.columnName)) == 1);
        String parameters = cursor.getString(cursor.getColumnIndex(TicketMetaColumn.PARAMETERS.columnName));
        // A null parameters column gives whatever Gson returns for null JSON input.
        ticketMeta.setParameters(GsonProvider.getGson().fromJson(parameters, CartProduct.class));

        // The following columns may be missing in older databases
        final int masterTypeIndex = cursor.getColumnIndex(TicketMetaColumn.MASTER_TYPE.columnName);
        // getColumnIndex returns -1 for an absent column; the setter is then skipped and the field
        // stays as the new TicketMeta had it.
        if (masterTypeIndex != -1) {
            ticketMeta.setMasterType(cursor.getString(masterTypeIndex));
        }

        final int priceIndex = cursor.getColumnIndex(TicketMetaColumn.PRICE.columnName);
        if (priceIndex != -1) {
            ticketMeta.setPrice(cursor.getString(priceIndex));
        }

        final int vatIndex = cursor.getColumnIndex(TicketMetaColumn.VAT.columnName);
        if (vatIndex != -1) {
            ticketMeta.setVat(cursor.getString(vatIndex));
        }

        final int currencyIndex = cursor.getColumnIndex(TicketMetaColumn.CURRENCY.columnName);
        if (currencyIndex != -1) {
            ticketMeta.setCurrency(cursor.getString(currencyIndex));
        }

        final int deviceIdentifierIndex = cursor.getColumnIndex(TicketMetaColumn.DEVICE_IDENTIFIER.columnName);
        if (deviceIdentifierIndex != -1) {
            ticketMeta.setDeviceIdentifier(cursor.getString(deviceIdentifierIndex));
        }

        return ticketMeta;
    }

    @Override
    protected final String getTableName() {
        return "ticket_meta";
    }

    @Override
    protected final String getIdColumn() {
        return idColumn;
    }

    @Override
    public final int clearAll() {
        // Deletes only rows whose anonymous value is 0, across every backend, and returns the
        // deleted row count.
        return db.delete(getTableName(), TicketMetaColumn.ANONYMOUS.columnName + " = 0", null);
    }

    /**
     * Returns the purchase id of each row stored under the given backend key, in database order,
     * or an empty list if there are none. It takes the backend explicitly instead of using the
     * active one.
     */
    public final List<String> getPurchaseIds(String backendKey) {
        ArrayList<String> purchaseIds = new ArrayList();
        String selection = TicketMetaColumn.BACKEND_KEY.columnName + " = ?";
        String[] selectionArgs = new String[]{backendKey};
        Cursor cursor = db.query(getTableName(), new String[]{TicketMetaColumn.PURCHASE_ID.columnName}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            purchaseIds.add(cursor.getString(cursor.getColumnIndex(TicketMetaColumn.PURCHASE_ID.columnName)));
        }
        cursor.close();
        return purchaseIds;
    }

    public final TicketMeta getByPurchaseId(String purchaseId) {
        if (purchaseId == null) {
            throw new NullPointerException("purchaseId == null");
        }
        // Matches within the active backend only. When several rows match, the first row the
        // cursor returns is used, and no match gives null.
        String selection = TicketMetaColumn.PURCHASE_ID.columnName + " = ? AND " + TicketMetaColumn.BACKEND_KEY.columnName + " = ?";
        String[] selectionArgs = new String[]{purchaseId, BackendManager.getActiveBackend().getId()};
        Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
        TicketMeta meta = null;
        if (cursor.moveToFirst()) {
            meta = readMeta(cursor);
        }
        cursor.close();
        return meta;
    }

    /**
     * Returns every row of the active backend whether expired or not, ordered by latest validity
     * begin and then latest purchase.
     */
    public final List<TicketMeta> getAllForBackend() {
        ArrayList<TicketMeta> metaList = new ArrayList();
        String selection = TicketMetaColumn.BACKEND_KEY.columnName + " = ?";
        String[] selectionArgs = new String[]{BackendManager.getActiveBackend().getId()};
        String orderBy = TicketMetaColumn.VALIDITY_BEGIN.columnName + " DESC, " + TicketMetaColumn.PURCHASE_DATETIME + " DESC";
        fillList(db.query(getTableName(), null, selection, selectionArgs, null, null, orderBy), metaList);
        return metaList;
    }

    /**
     * Appends one TicketMeta per remaining row and then closes the cursor, so callers must not use
     * it afterwards.
     */
    private static void fillList(Cursor cursor, List<TicketMeta> metaList) {
        while (cursor.moveToNext()) {
            metaList.add(readMeta(cursor));
        }
        cursor.close();
    }

    public final List<TicketMeta> getAll() {
        // Returns every not-yet-ended ticket of the active backend in ORDER_ASC order.
        return queryActive(null, null, null, null);
    }

    public final List<TicketMeta> getCurrent() {
        // Returns at most one ticket. It first takes the latest-purchased active ticket whose
        // validity has already begun, and only if there is none, the latest-purchased one starting
        // later. For example, at server time 1000 a ticket beginning at 900 wins over one
        // beginning at 1100, whatever their purchase times.
        List<TicketMeta> metaList = queryActive(
                TicketMetaColumn.VALIDITY_BEGIN + " <= ?",
                new String[]{String.valueOf(SyncManager.getServerTimeMillis(context))},
                "1",
                TicketMetaColumn.PURCHASE_DATETIME + " DESC");
        if (metaList.size() <= 0) {
            metaList.addAll(queryActive(
                    TicketMetaColumn.VALIDITY_BEGIN + " > ?",
                    new String[]{String.valueOf(SyncManager.getServerTimeMillis(context))},
                    "1",
                    TicketMetaColumn.PURCHASE_DATETIME + " DESC"));
            if (metaList.size() > 1) {
                metaList = metaList.subList(0, 1);
            }
        }
        return metaList;
    }

    /**
     * Runs a ticket_meta query limited to the active backend and to tickets that have not yet
     * ended, ANDed with the caller's optional selection. A null limit returns all rows, while
     * getCurrent passes "1".
     */
    public final List<TicketMeta> queryActive(String selection, String[] selectionArgs, String limit, String orderBy) {
        ArrayList<TicketMeta> metaList = new ArrayList();
        // The server time is put into the SQL as a literal, so only the backend id is bound. For
        // example, at time 4000 a row with display end 0 and validity end 5000 yields 5000 and is
        // active. With a display end of 3000 it yields 3000 and is excluded.
        String timeNow = String.valueOf(SyncManager.getServerTimeMillis(context));
        // A ticket ends at its display end if one is set, else at its validity end
        String activeCondition = TicketMetaColumn.BACKEND_KEY.columnName + " = ? AND CASE WHEN " +
                TicketMetaColumn.DISPLAY_VALID_END.columnName + " IS NOT NULL AND " +
                TicketMetaColumn.DISPLAY_VALID_END.columnName + " > 0 THEN " +
                TicketMetaColumn.DISPLAY_VALID_END.columnName + " ELSE " + TicketMetaColumn.VALIDITY_END.columnName +
                " END > " + timeNow;
        String[] activeConditionArgs = new String[]{BackendManager.getActiveBackend().getId()};

        // The active condition comes first, so the backend id is placed before the caller's args
        // to keep the placeholders in order. With no selection, any caller args are dropped.
        if (selection != null && selection.length() > 0) {
            selection = activeCondition + " AND " + selection;
            selectionArgs = ItemTable.concatArgs(activeConditionArgs, selectionArgs);
        } else {
            selection = activeCondition;
            selectionArgs = activeConditionArgs;
        }

        if (orderBy == null) {
            orderBy = ORDER_ASC;
        }

        // The cursor is closed in finally even if the query or reading throws; fillList has
        // normally closed it already.
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, orderBy, limit);
            fillList(cursor, metaList);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return metaList;
    }

    /**
     * Returns tickets of the active backend using the same end-time expression as queryActive but
     * with <=, ordered by ORDER_DESC. For example, a ticket ending at 5000 counts as expired at
     * time 5000 and no longer appears in queryActive.
     */
    public final List<TicketMeta> getExpired() {
        ArrayList<TicketMeta> metaList = new ArrayList<>();
        String timeNow = String.valueOf(SyncManager.getServerTimeMillis(context));
        String expiryCondition = TicketMetaColumn.BACKEND_KEY.columnName + " = ? AND CASE WHEN " +
                TicketMetaColumn.DISPLAY_VALID_END.columnName + " IS NOT NULL AND " +
                TicketMetaColumn.DISPLAY_VALID_END.columnName + " > 0 THEN " +
                TicketMetaColumn.DISPLAY_VALID_END.columnName + " ELSE " + TicketMetaColumn.VALIDITY_END.columnName +
                " END <= " + timeNow;
        String[] expiryConditionArgs = new String[]{BackendManager.getActiveBackend().getId()};
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), null, expiryCondition, expiryConditionArgs, null, null, ORDER_DESC);
            fillList(cursor, metaList);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return metaList;
    }

    public final List<TicketMeta> getAnonymous() {
        ArrayList<TicketMeta> metaList = new ArrayList();
        // The bare anonymous column in the WHERE clause is true for any non-zero value, so rows
        // stored with 1 match.
        String selection = TicketMetaColumn.BACKEND_KEY.columnName + " = ? AND " + TicketMetaColumn.ANONYMOUS.columnName;
        String[] selectionArgs = new String[]{BackendManager.getActiveBackend().getId()};
        fillList(db.query(getTableName(), null, selection, selectionArgs, null, null, null), metaList);
        return metaList;
    }

    /**
     * Uses the same filter as getAnonymous, but fetches only the id column with a limit of 1 and
     * reports whether any row exists without building TicketMeta objects.
     */
    public final boolean hasAnonymous() {
        String selection = TicketMetaColumn.BACKEND_KEY.columnName + " = ? AND " + TicketMetaColumn.ANONYMOUS.columnName;
        String[] selectionArgs = new String[]{BackendManager.getActiveBackend().getId()};
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), new String[]{idColumn}, selection, selectionArgs, null, null, null, "1");
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
