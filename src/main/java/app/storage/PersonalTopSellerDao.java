/*
 * Writes personal top sellers to the "personal_top_seller" table and reports the highest order
 * value for the active backend. toContentValues turns an entity into row values and serializes its
 * parameters to JSON, while getIdValue and queryMaxOrder override RecordStore hooks. This class
 * defines no method that reads rows back.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.PersonalTopSeller;

public class PersonalTopSellerDao extends RecordStore {

    @NonNull
    public static final String idColumn = PersonalTopSellerColumn.PERSONAL_TOP_SELLER_ID.columnName;

    @NonNull
    @Override
    protected final String getTableName() {
        return "personal_top_seller";
    }

    @NonNull
    @Override
    protected final String getIdColumn() {
        return idColumn;
    }

    @NonNull
    @Override
    protected final String getOrderColumn() {
        return PersonalTopSellerColumn.PERSONAL_TOP_SELLER_ORDER.columnName;
    }

    @NonNull
    @Override
    protected final String getIdValue(@Nullable final Object objectEntity) {
        final PersonalTopSeller personalTopSeller;
        String id;

        // A null entity yields "-1"; otherwise the id's decimal string.
        id = "-1";
        personalTopSeller = (PersonalTopSeller) objectEntity;
        if (personalTopSeller != null) {
            id = String.valueOf(personalTopSeller.getPersonalTopSellerId());
        }

        return id;
    }

    @NonNull
    @Override
    protected final ContentValues toContentValues(@NonNull final ContentValues values, @NonNull final Object objectEntity) {
        PersonalTopSeller personalTopSeller = (PersonalTopSeller) objectEntity;
        // A negative id leaves the id column out, so the row is written without an explicit id;
        // the order column is never set in this method.
        if (personalTopSeller.getPersonalTopSellerId() >= 0) {
            values.put(getIdColumn(), personalTopSeller.getPersonalTopSellerId());
        }
        values.put(PersonalTopSellerColumn.BACKEND_KEY.columnName, personalTopSeller.getBackendKey());
        values.put(PersonalTopSellerColumn.CUSTOMER_CODE.columnName, personalTopSeller.getCustomerCode());
        values.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_NAME.columnName, personalTopSeller.getPersonalTopSellerName());
        values.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_TICKET_DESCRIPTION.columnName, personalTopSeller.getPersonalTopSellerTicketDescription());
        values.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PRODUCT_ID.columnName, personalTopSeller.getProductId());
        // The parameters object is stored as a JSON string made by the shared Gson from
        // GsonProvider, alongside the separately supplied hash.
        values.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PARAMETERS.columnName, GsonProvider.getGson().toJson(personalTopSeller.getPersonalTopSellerParameters()));
        values.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PARAMETERS_HASH.columnName, personalTopSeller.getPersonalTopSellerParametersHash());
        values.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_WEIGHT.columnName, personalTopSeller.getPersonalTopSellerWeight());

        return values;
    }

    public PersonalTopSellerDao(@NonNull final Context context, @NonNull final TicketDatabase dbHelper) {
        super(context, dbHelper);
    }

    @Override
    protected int queryMaxOrder() {
        // MAX is limited to rows of the active backend, and customer_code is not filtered, so rows
        // of every customer under that backend count toward the maximum.
        final String sql = "SELECT MAX(" + PersonalTopSellerColumn.PERSONAL_TOP_SELLER_ORDER.columnName + ") AS max_order" + " FROM " + getTableName() + " WHERE " + PersonalTopSellerColumn.BACKEND_KEY.columnName + " = ?";
        final String[] selectionArgs = {BackendManager.getActiveBackend().getId()};
        Cursor c = null;

        try {
            c = this.db.rawQuery(sql, selectionArgs);
            // An aggregate returns one row, so the -1 fallback is reached only when there is no
            // first row.
            if (c.moveToFirst()) {
                return c.getInt(c.getColumnIndex("max_order"));
            }
        } finally {
            if (c != null) c.close();
        }

        return -1;
    }
}
