/*
 * Stores cart presets in product_presets. Each row is keyed by the identifier column and holds its
 * cart product as Gson JSON. toContentValues serializes a CartItem, and findPreset rebuilds one
 * from the row with a given identifier.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.catalog.CartItem;

public class ProductPresetDao extends BaseDao {

    private static final String TAG = ProductPresetDao.class.getSimpleName();

    public ProductPresetDao(Context context, TicketDatabase db) {
        super(context, db);
    }

    @Override
    protected final String getTableName() {
        return "product_presets";
    }

    @Override
    protected final String getIdColumn() {
        return PresetColumn.IDENTIFIER.columnName;
    }

    /**
     * A null item leaves values unchanged. Any other object must be a CartItem, or the cast
     * throws.
     */
    @Override
    protected final ContentValues toContentValues(final ContentValues values, final Object cartItemObject) {
        final CartItem cartItem = (CartItem) cartItemObject;

        if (cartItem != null) {
            values.put(PresetColumn.IDENTIFIER.columnName, cartItem.getIdentifier());
            values.put(PresetColumn.CART_PRODUCT.columnName, GsonProvider.getGson().toJson(cartItem.getCartProduct()));
        }

        return values;
    }

    /**
     * Returns the preset with this identifier, or null if no row matches. If several rows match,
     * the last one read wins. A null identifier becomes the text "null" through String.valueOf and
     * is searched for literally.
     */
    public final CartItem findPreset(String identifier) {
        CartItem cartItem = null;

        Cursor cursor = db.query(getTableName(), null, getIdColumn() + " = ?", new String[]{String.valueOf(identifier)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                cartItem = new CartItem();
                cartItem.setIdentifier(cursor.getString(cursor.getColumnIndex(PresetColumn.IDENTIFIER.columnName)));
                cartItem.setCartProduct(GsonProvider.getGson().fromJson(cursor.getString(cursor.getColumnIndex(PresetColumn.CART_PRODUCT.columnName)), CartProduct.class));
            }
        } finally {
            cursor.close();
        }

        return cartItem;
    }

}
