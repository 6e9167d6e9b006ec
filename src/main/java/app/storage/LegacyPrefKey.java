/*
 * Lists the keys of the older preference file, each constant holding the exact string its value
 * was stored under. LegacyPrefsMigrator matches legacy entries against these strings to move them
 * to current keys.
 */
package app.storage;

public enum LegacyPrefKey {

    CUSTOMER_LANGUAGE("language"),
    TICKEOS_INSTANCE("tickeos_instance"),
    CUSTOMER_LOGIN_TIMESTAMP("login_timestamp"),
    CUSTOMER_LOGGED_IN("logged_in"),
    CUSTOMER_STAY_LOGGED_IN("stay_logged_in"),
    CUSTOMER_PURCHASE_CONFIRM_STAY_LOGGED_IN("confirm_logged_in"),
    CUSTOMER_PURCHASE_CONFIRM_LOGGED_IN("confirm_stay_logged_in"),
    CUSTOMER_USERNAME("username"),
    CUSTOMER_PASSWORD("password"),
    CUSTOMER_PURCHASE_CONFIRM_USERNAME("confirm_username"),
    CUSTOMER_PURCHASE_CONFIRM_PASSWORD("confirm_password"),
    LAST_TICKET_SYNC("last_ticket_sync"),
    LAST_PRODUCT_SYNC("last_product_sync"),
    LAST_MANIFEST_SYNC("last_manifest_sync"),
    SERVER_TIME_OFFSET("server_time_offset"),
    LAST_ACTIVE_TAB("last_active_tab"),
    LAST_ACTIVE_PRODUCT_TAB("last_active_product_tab"),
    KEEP_INVALID_TICKETS_SEC("keep_invalid_tickets_in_seconds"),
    KEEP_CURRENT_TICKETS_SEC("keep_current_tickets_in_seconds"),
    /**
     * The COLLAPSED_* constants, PURCHASE_IN_PROGRESS, CUSTOMER_LOGGED_IN and the two CONFIRM
     * username and password keys are never checked by LegacyPrefsMigrator, so their values are not
     * carried over.
     */
    COLLAPSED_SERVICE_GROUPS("collapsed_service_groups"),
    COLLAPSED_INFO_GROUPS("collapsed_info_groups"),
    COLLAPSED_PAYMENT_GROUPS("collapsed_payment_groups"),
    COLLAPSED_PRODUCT_GROUPS("collapsed_product_groups"),
    SHOW_VALIDITY_HINT("show_validity_hint"),
    PURCHASE_IN_PROGRESS("purchase_in_progress"),
    ANONYMOUS_TYPE("anonymous_type"),
    DEFAULT_PAYMENT_METHOD_SETTABLE("default_payment_method_settable");
    
    /**
     * Compared with String.equals against keys read from the legacy file, so it must match them
     * exactly, case included.
     */
    public String key;

    LegacyPrefKey(String key) {
        this.key = key;
    }
}
