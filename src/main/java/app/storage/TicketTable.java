/*
 * Stores signed tickets in the ticket table. toContentValues writes each SignedTicket, and
 * findTicket reads one back by purchase id and backend key. The removal methods work alongside
 * ticket_meta: clearAll keeps tickets whose purchase is marked anonymous there, clearTemplates
 * nulls the template fields for a list of TicketMeta, and deleteByPurchaseIds removes one
 * backend's tickets in a single statement.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class TicketTable extends BaseDao {

    private static String TAG = TicketTable.class.getSimpleName();

    @Override
    protected final ContentValues toContentValues(ContentValues values, Object entity) {
        SignedTicket ticket = (SignedTicket) entity;
        values.put(TicketColumn.TICKET_ID.columnName, ticket.getTicketId());
        values.put(TicketColumn.PURCHASE_ID.columnName, ticket.getPurchaseId());
        values.put(TicketColumn.BACKEND_KEY.columnName, ticket.getBackendKey());
        values.put(TicketColumn.META.columnName, ticket.getMeta());
        values.put(TicketColumn.META_SIGNATURE.columnName, ticket.getMetaSignature());
        values.put(TicketColumn.TEMPLATE.columnName, ticket.getTemplate());
        values.put(TicketColumn.TEMPLATE_SIGNATURE.columnName, ticket.getTemplateSignature());
        values.put(TicketColumn.CERTIFICATE.columnName, ticket.getCertificate());
        values.put(TicketColumn.AZTEC_CONTENT.columnName, ticket.getAztecContent());
        return values;
    }

    public TicketTable(Context context, TicketDatabase databaseHelper) {
        super(context, databaseHelper);
    }

    @Override
    protected final String getTableName() {
        return "ticket";
    }

    private static String ID_COLUMN = TicketColumn.TICKET_ID.columnName;
    @Override
    protected final String getIdColumn() {
        return ID_COLUMN;
    }

    /**
     * Returns the first row that matches both purchase id and backend key, or null if there is
     * none. The finally block closes the cursor on every path, including the early return.
     */
    public final SignedTicket findTicket(String purchaseId, String backendKey) {
        Cursor cursor = null;
        String selection = TicketColumn.PURCHASE_ID.columnName + " = ? AND " + TicketColumn.BACKEND_KEY.columnName + " = ?";
        String[] selectionArgs = new String[]{purchaseId, backendKey};
        SignedTicket signedTicket;
        try {
            cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            signedTicket = new SignedTicket();
            signedTicket.setTicketId(cursor.getString(cursor.getColumnIndex(TicketColumn.TICKET_ID.columnName)));
            signedTicket.setPurchaseId(cursor.getString(cursor.getColumnIndex(TicketColumn.PURCHASE_ID.columnName)));
            signedTicket.setBackendKey(cursor.getString(cursor.getColumnIndex(TicketColumn.BACKEND_KEY.columnName)));
            signedTicket.setMeta(cursor.getString(cursor.getColumnIndex(TicketColumn.META.columnName)));
            signedTicket.setMetaSignature(cursor.getString(cursor.getColumnIndex(TicketColumn.META_SIGNATURE.columnName)));
            signedTicket.setTemplate(cursor.getString(cursor.getColumnIndex(TicketColumn.TEMPLATE.columnName)));
            signedTicket.setTemplateSignature(cursor.getString(cursor.getColumnIndex(TicketColumn.TEMPLATE_SIGNATURE.columnName)));
            signedTicket.setCertificate(cursor.getString(cursor.getColumnIndex(TicketColumn.CERTIFICATE.columnName)));
            signedTicket.setAztecContent(cursor.getString(cursor.getColumnIndex(TicketColumn.AZTEC_CONTENT.columnName)));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return signedTicket;
    }

    /**
     * The subquery reads ticket_meta across all backends, so a purchase id marked anonymous under
     * any backend keeps its ticket rows. Returns the deleted row count.
     */
    @Override
    public final int clearAll() {
        // Keeps the tickets of anonymous purchases
        String selection = TicketColumn.PURCHASE_ID.columnName + " NOT IN (SELECT " + TicketMetaColumn.PURCHASE_ID + " FROM ticket_meta WHERE " + TicketMetaColumn.ANONYMOUS + ")";
        return db.delete(getTableName(), selection, null);
    }

    /**
     * Deletes one backend's rows whose purchase id is in the list and returns the count. An empty
     * list skips the query and returns 0.
     */
    public final int deleteByPurchaseIds(List<String> purchaseIds, String backend) {
        int deleteCount = 0;
        if (purchaseIds.size() > 0) {
            List fullArgs = new ArrayList(purchaseIds.size() + 1);
            fullArgs.add(backend);
            fullArgs.addAll(purchaseIds);
            // Args hold the backend first and then the ids, matching the placeholder order. For
            // example, backend k with ids [a, b] gives args [k, a, b] for backend_key = ? followed
            // by the two IN placeholders.
            String[] fullArgsArr = (String[]) fullArgs.toArray(new String[fullArgs.size()]);

            StringBuilder whereClause = new StringBuilder();
            whereClause.append(TicketColumn.BACKEND_KEY.columnName + " = ? AND " + TicketColumn.PURCHASE_ID.columnName + " IN (");
            // SqlPlaceholders writes one placeholder per purchase id.
            SqlPlaceholders.appendPlaceholders(whereClause, purchaseIds.size());
            whereClause.append(")");
            deleteCount = db.delete(getTableName(), whereClause.toString(), fullArgsArr);
        }
        return deleteCount;
    }

    /**
     * Sets template and template_signature to null for each meta's purchase within that meta's own
     * backend, all in one transaction. Returns the number of rows updated, and a null list returns
     * 0.
     */
    public final int clearTemplates(List<TicketMeta> metas) {
        if (metas == null) {
            return 0;
        }
        int deleteCount = 0;
        db.beginTransaction();
        try {
            for (TicketMeta meta : metas) {
                int rc;
                String purchaseId = meta.getPurchaseId();
                String backendKey = meta.getBackendKey();
                // Metas without a purchase id are skipped and add nothing to the count.
                if (purchaseId == null) {
                    rc = 0;
                } else {
                    ContentValues values = new ContentValues();
                    values.putNull(TicketColumn.TEMPLATE.columnName);
                    values.putNull(TicketColumn.TEMPLATE_SIGNATURE.columnName);
                    String selection = TicketColumn.BACKEND_KEY.columnName + " = ? AND " + TicketColumn.PURCHASE_ID.columnName + " = ?";
                    String[] selectionArgs = new String[]{backendKey, purchaseId};
                    rc = db.update(getTableName(), values, selection.toString(), selectionArgs);
                }
                deleteCount += rc;
            }
            // Marked successful only after every update has run, so that endTransaction commits
            // them together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // On any exception the transaction ends without being marked successful, so all
            // updates roll back and 0 is returned.
            LogUtils.logErrorMessage(TAG, e.getClass().getSimpleName() + " in deleteTemplates(List<BaseTicketMeta>): " + e.getMessage());
            deleteCount = 0;
        } finally {
            db.endTransaction();
        }
        return deleteCount;
    }

    public final void clearAztecContent(String purchaseId, String backendKey) {
        ContentValues values = new ContentValues();
        // Sets aztec_content to an empty string rather than null for the matching purchase and
        // backend; the updated row count is discarded.
        values.put(TicketColumn.AZTEC_CONTENT.columnName, "");
        String selection = TicketColumn.PURCHASE_ID.columnName + " = ? AND " + TicketColumn.BACKEND_KEY.columnName + " = ?";
        String[] selectionArgs = new String[]{purchaseId, backendKey};
        db.update(getTableName(), values, selection, selectionArgs);
    }
}
