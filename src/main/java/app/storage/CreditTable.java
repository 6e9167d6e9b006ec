/*
 * Maps Product objects to rows of the credit table and back by filling in the hooks that ItemTable
 * calls while it builds queries and writes. Each instance is bound to one backend key. With a key,
 * writes stamp the backend column and queries are limited to that backend. With a null key, only
 * reads work, and they span every backend. Primary keys are the products' internal ids, written
 * straight into the query text rather than bound as arguments.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class CreditTable extends ItemTable {

    /**
     * The backend column is filtered on and written, but it is not listed here and is not read
     * back into items.
     */
    private final static String[] COLUMNS = new String[] {
        "_ID",
        "product_id",
        "name",
        "desc",
        "credit_text"
    };

    /**
     * May be null, which turns off the backend filter and makes every write throw in
     * addConstraints.
     */
    private String backendKey;

    public CreditTable(Context context, TicketDatabase db, String backendKey) {
        super(context, db);
        this.backendKey = backendKey;
    }

    @Override
    protected String getTableName() {
        return "credit";
    }

    @Override
    protected String getPrimaryKeyColumn() {
        return "_ID";
    }

    @Override
    protected String[] getAllColumns() {
        return COLUMNS;
    }

    @Override
    protected String[] appendPrimaryKeyList(StringBuilder query, List list) {
        // With internal ids 4 and 9 the loop leaves "4,9,", and setLength drops the final comma to
        // give "4,9". Null is returned in place of bind arguments because the ids sit in the query
        // text itself.
        for (de.rendavia.mticket.model.product.Product product : (List<de.rendavia.mticket.model.product.Product>) list) {
            query.append(product.getInternalId()).append(",");
        }
        query.setLength(query.length() - 1);
        return null;
    }

    @Override
    protected void addConstraints(ContentValues values) {
        if (backendKey == null) {
            throw new UnsupportedOperationException("Only queries allowed when backend == null");
        }

        values.put("backend", backendKey);
    }

    @Override
    protected String[] appendConstraints(StringBuilder query) {
        if (backendKey == null) {
            return null;
        }

        // Only the placeholder goes into the query text; the key itself is bound through the
        // returned array.
        StringBuilder and = appendAnd(query);
        and.append("backend").append(" = ?");

        return new String[] { backendKey };
    }

    @Override
    protected void addItemValues(ContentValues values, Object data) {
        final de.rendavia.mticket.model.product.Product product = (de.rendavia.mticket.model.product.Product) data;
        values.put("product_id", product.getProductId());
        values.put("name", product.getName());
        values.put("desc", product.getDescription());
        values.put("credit_text", product.getCredit());
    }

    @Override
    protected Object createItem(Cursor cursor) {
        return new de.rendavia.mticket.model.product.Product(
                cursor.getLong(cursor.getColumnIndex("_ID")),
                cursor.getInt(cursor.getColumnIndex("product_id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("desc")),
                cursor.getString(cursor.getColumnIndex("credit_text")));
    }

    @Override
    protected String[] appendPrimaryKeyValue(StringBuilder query, Object data) {
        query.append(((de.rendavia.mticket.model.product.Product) data).getInternalId());
        return null;
    }

}
