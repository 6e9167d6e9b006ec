/*
 * SQL column names of the htaccess_storage table, one constant per stored credential field.
 */
package app.storage;

public enum HtaccessColumn {
    HTACCESS_ID("htaccess_id"),
    PROTOCOL("protocol"),
    PORT("port"),
    HOST("host"),
    REALM("realm"),
    USERNAME("username"),
    PASSWORD("password"),
    ;

    public String value;

    HtaccessColumn(String value) {
        this.value = value;
    }
}
