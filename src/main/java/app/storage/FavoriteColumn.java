/*
 * Binds each favorite field to its SQL column name; FavoriteDao uses columnName for ContentValues
 * keys, selections and cursor reads.
 */
package app.storage;

public enum FavoriteColumn {
    FAVORITE_ID("favorite_id"),
    BACKEND_KEY("backend_key"),
    FAVORITE_ORDER("favorite_order"),
    FAVORITE_NAME("favorite_name"),
    FAVORITE_PRODUCT_ID("favorite_product_id"),
    PRODUCT_REF("product_ref"),
    PRODUCT_PATH("product_path"),
    FAVORITE_FIELD_VALUES("favorite_field_values"),
    FAVORITE_FIELD_SUMMARY("favorite_field_summary");

    public String columnName;

    FavoriteColumn(String columnName) {
        this.columnName = columnName;
    }
}
