/*
 * Maps each product table column to its SQL name, kept in the public columnName field. ProductDao
 * builds its ContentValues, cursor reads and WHERE clauses from these names. The SQL string is
 * separate from the constant, so renaming a constant leaves the schema untouched, while editing a
 * string changes which column is read or written.
 */
package app.storage;

public enum ProductColumn {

    TICKET_NAME("ticket_name"),
    TICKET_MATCHING_NAME("ticket_matching_name"),
    TICKET_DESCRIPTION("ticket_description"),
    TICKET_DESCRIPTION_DETAILED("ticket_description_detailed"),
    VU_NAME("vu_name"),
    VU_ROLE("vu_role"),
    SORT_ORDER("sort_order"),
    VISIBLE("visible"),
    /**
     * ProductDao's toContentValues and readProduct neither write nor read the deprecated zone
     * columns below.
     */
    @Deprecated
    NUMBER_OF_TARIF_ZONES("number_of_tarif_zones"),
    @Deprecated
    NUMBER_OF_REQUIRED_TARIF_ZONES("number_of_required_tarif_zones"),
    @Deprecated
    TARIF_ZONES_LABEL("tarif_zones_label"),
    @Deprecated
    TARIF_ZONE_CONTENT_TYPE("tarif_zones_content_type"),
    @Deprecated
    TARIF_ZONE_MIN_LENGTH("tarif_zones_min_length"),
    @Deprecated
    TARIF_ZONE_MAX_LENGTH("tarif_zones_max_length"),
    SALE_DATE_FROM("sale_date_from"),
    SALE_DATE_TO("sale_date_to"),
    ANONYMOUS("anonymous"),
    IS_UNSALEABLE("is_unsalebale"),
    INSTANTLY_VALIDITY_HINT("instantly_validity_hint"),
    DIVERGENT_PRICE_HINT("divergent_price_hint"),
    PURCHASABLE_VIA_TIMETABLE("purchasable_via_timetable"),
    VISIBLE_IN_PRODUCTLIST("visible_in_productlist"),
    PURCHASE_ONLY_WITH_PRODUCT_VOUCHER("purchase_only_with_product_voucher"),
    EXTERNAL_ID("external_id"),
    PROCESS_CHANGE_RELATION("process_change_relation"),
    STORABLE_AS_FAVORITE("storable_as_favorite"),
    NEEDS_AUTHENTICATION("needs_authentication"),
    SEMESTER_TYPE("semester_type"),
    TOP_SELLER("top_seller"),
    TOP_SELLER_SORT_ORDER("top_seller_sort_order"),
    TOP_SELLER_CATEGORY_NAME("top_seller_category_name"),
    STARTING_PRICE("starting_price"),
    CURRENCY("currency"),
    BLOCKS("blocks"),
    /**
     * The constant name and the SQL name differ here: the column is contingent_request_required.
     */
    NEEDS_CONTINGENTATION_REQUEST("contingent_request_required"),
    MASTER_TYPE("master_type");

    public String columnName;

    ProductColumn(String name) {
        columnName = name;
    }
}
