/*
 * Column names of the product preset table, each kept in columnName.
 */
package app.storage;

public enum PresetColumn {

    IDENTIFIER("identifier"),
    CART_PRODUCT("cart_product");

    public String columnName;

    PresetColumn(String name) {
        columnName = name;
    }
}
