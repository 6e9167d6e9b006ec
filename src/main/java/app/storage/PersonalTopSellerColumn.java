/*
 * Maps each personal top-seller field to its SQL column name. PersonalTopSellerDao uses columnName
 * for ContentValues keys and for the backend filter in its max-order query.
 */
package app.storage;

public enum PersonalTopSellerColumn {
    PERSONAL_TOP_SELLER_ID("personal_top_seller_id"),
    BACKEND_KEY("backend_key"),
    CUSTOMER_CODE("customer_code"),
    PERSONAL_TOP_SELLER_ORDER("personal_top_seller_order"),
    PERSONAL_TOP_SELLER_NAME("personal_top_seller_name"),
    PERSONAL_TOP_SELLER_TICKET_DESCRIPTION("personal_top_seller_ticket_description"),
    PERSONAL_TOP_SELLER_PRODUCT_ID("personal_top_seller_product_id"),
    PERSONAL_TOP_SELLER_PARAMETERS("personal_top_seller_parameters"),
    PERSONAL_TOP_SELLER_PARAMETERS_HASH("personal_top_seller_parameters_hash"),
    PERSONAL_TOP_SELLER_WEIGHT("personal_top_seller_weight");

    public String columnName;

    PersonalTopSellerColumn(String columnName) {
        this.columnName = columnName;
    }
}
