/*
 * Persists favorites in the "favorite" table, scoped to the backend that BackendManager reports as
 * active. Reads, the name check, the max-order query and the cleanup all filter backend_key by
 * that backend's id, while getFavoriteById looks a row up by id alone. Writes go through
 * toContentValues and reads through readFavorite, which share the FavoriteColumn names.
 * sendChangeBroadcast posts a local broadcast with changeAction, so receivers registered for that
 * action can react.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.Favorite;

public class FavoriteDao extends RecordStore {


    /**
     * Built from the fully qualified class name plus ".CHANGE", so it stays distinct from actions
     * other classes build the same way.
     */
    public static final String changeAction = FavoriteDao.class.getName() + ".CHANGE";
    @NonNull
    public static final String idColumn = FavoriteColumn.FAVORITE_ID.columnName;

    @NonNull
    @Override
    protected final String getTableName() {
        return "favorite";
    }

    @NonNull
    @Override
    protected final String getIdColumn() {
        return idColumn;
    }

    @NonNull
    @Override
    protected final String getOrderColumn() {
        return FavoriteColumn.FAVORITE_ORDER.columnName;
    }

    @NonNull
    @Override
    protected final String getIdValue(@Nullable final Object objectEntity) {
        final Favorite favorite;
        String id;

        // A null entity yields "-1"; otherwise the favorite's id is turned into its decimal
        // string.
        id = "-1";
        favorite = (Favorite) objectEntity;
        if (favorite != null) {
            id = String.valueOf(favorite.getFavoriteId());
        }

        return id;
    }

    @NonNull
    @Override
    protected final ContentValues toContentValues(@NonNull final ContentValues values, @NonNull final Object objectEntity) {
        final Favorite favorite = (Favorite) objectEntity;

        // A negative favorite id omits the id column, so the row is written without an explicit
        // id.
        if (favorite.getFavoriteId() >= 0) {
            values.put(getIdColumn(), favorite.getFavoriteId());
        }
        // The order column is not set in this method; getOrderColumn only names it.
        values.put(FavoriteColumn.BACKEND_KEY.columnName, favorite.getBackendKey());
        values.put(FavoriteColumn.FAVORITE_NAME.columnName, favorite.getFavoriteName());
        values.put(FavoriteColumn.FAVORITE_PRODUCT_ID.columnName, favorite.getProductId());
        values.put(FavoriteColumn.PRODUCT_REF.columnName, favorite.getProductRef());
        values.put(FavoriteColumn.PRODUCT_PATH.columnName, favorite.getProductPath());
        values.put(FavoriteColumn.FAVORITE_FIELD_VALUES.columnName, favorite.getFavoriteFieldValues());
        values.put(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName, favorite.getFavoriteFieldSummary());

        return values;
    }

    public FavoriteDao(@NonNull final Context context, @NonNull final TicketDatabase dbHelper) {
        super(context, dbHelper);
    }

    @NonNull
    private static Favorite readFavorite(@NonNull final Cursor c) {
        final Favorite favorite = new Favorite();

        favorite.setFavoriteId(c.getInt(c.getColumnIndex(idColumn)));
        favorite.setBackendKey(c.getString(c.getColumnIndex(FavoriteColumn.BACKEND_KEY.columnName)));
        favorite.setFavoriteName(c.getString(c.getColumnIndex(FavoriteColumn.FAVORITE_NAME.columnName)));
        // The product id is read from favorite_product_id, the column that toContentValues fills
        // from getProductId.
        favorite.setFavoriteProductId(c.getInt(c.getColumnIndex(FavoriteColumn.FAVORITE_PRODUCT_ID.columnName)));
        favorite.setProductRef(c.getString(c.getColumnIndex(FavoriteColumn.PRODUCT_REF.columnName)));
        favorite.setProductPath(c.getString(c.getColumnIndex(FavoriteColumn.PRODUCT_PATH.columnName)));
        favorite.setFavoriteFieldValues(c.getString(c.getColumnIndex(FavoriteColumn.FAVORITE_FIELD_VALUES.columnName)));
        favorite.setFavoriteFieldSummary(c.getString(c.getColumnIndex(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName)));

        return favorite;
    }

    @Override
    protected int queryMaxOrder() {
        // MAX runs over the active backend's rows only, so each backend keeps its own order
        // values; for example, orders 0, 1 and 4 give 4.
        final String sql = "SELECT MAX(" + FavoriteColumn.FAVORITE_ORDER.columnName + ") AS max_order" + " FROM " + getTableName() + " WHERE " + FavoriteColumn.BACKEND_KEY.columnName
                + " = ?";
        final String[] selectionArgs = {BackendManager.getActiveBackend().getId()};
        Cursor c = null;

        try {
            c = this.db.rawQuery(sql, selectionArgs);
            // An aggregate query returns one row, so the -1 below is reached only when the cursor
            // has no first row.
            if (c.moveToFirst()) {
                return c.getInt(c.getColumnIndex("max_order"));
            }
        } finally {
            if (c != null) c.close();
        }

        return -1;
    }

    public final boolean existsWithName(@NonNull final String name) {
        final String[] columns = {idColumn};
        // Name and backend must both match; the same name under another backend does not count.
        final String selection = FavoriteColumn.FAVORITE_NAME.columnName + " = ? AND " + FavoriteColumn.BACKEND_KEY.columnName + " = ?";
        final String[] selectionArgs = {name, BackendManager.getActiveBackend().getId()};
        Cursor c = null;

        try {
            c = this.db.query(getTableName(), columns, selection, selectionArgs, null, null, null);

            // True when at least one matching row exists; the cursor is closed in finally after
            // the result is taken.
            return c.moveToFirst();

        } finally {
            if (c != null) c.close();
        }
    }

    @NonNull
    public final ArrayList<Favorite> getFavorites() {
        final ArrayList<Favorite> favorites;
        final String selection = FavoriteColumn.BACKEND_KEY.columnName + " = ?";
        final String[] selectionArgs = {BackendManager.getActiveBackend().getId()};
        Cursor c = null;

        try {
            // Sorted by favorite_order ascending, so the list follows the stored order.
            c = this.db.query(getTableName(), null, selection, selectionArgs, null, null, FavoriteColumn.FAVORITE_ORDER.columnName + " ASC");

            favorites = new ArrayList<Favorite>();
            while (c.moveToNext()) {
                favorites.add(readFavorite(c));
            }
        } finally {
            if (c != null) c.close();
        }
        return favorites;
    }

    @Nullable
    public final Favorite getFavoriteById(long id) {
        Cursor c = null;

        try {
            // Filters on favorite_id alone, limited to one row, without the backend condition used
            // elsewhere in this class; returns null when no row matches.
            c = this.db.query(getTableName(), null, FavoriteColumn.FAVORITE_ID.columnName + " == " + id, null, null, null, null, "1");
            if (!c.moveToFirst()) {
                return null;
            }
            return readFavorite(c);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Removes the active backend's favorites whose product is not among the visible products.
     *
     * @return The row count of the cursor returned by the delete statement.
     */
    public final int deleteUnavailable() {
        final String sql = "DELETE FROM " + getTableName() + " WHERE " + FavoriteColumn.BACKEND_KEY.columnName + " = ?" + " AND "
                + FavoriteColumn.FAVORITE_PRODUCT_ID.columnName + " NOT IN (" + "SELECT product_id FROM product WHERE "
                + ProductColumn.VISIBLE.columnName + ")";
        // The active backend's id binds the only placeholder, so favorites of other backends are
        // not matched.
        final String[] selectionArgs = {BackendManager.getActiveBackend().getId()};
        Cursor c = null;

        try {
            c = this.db.rawQuery(sql, selectionArgs);
            return c.getCount();
        } finally {
            if (c != null) c.close();
        }
    }

    public static void sendChangeBroadcast(@NonNull final Context context) {
        // LocalBroadcastManager delivers only within the app's process; the intent carries the
        // action and no extras.
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(new Intent(FavoriteDao.changeAction));
    }
}
