/*
 * A plain holder for one set of basic-auth credentials, keyed by host and realm. The no-argument
 * constructor followed by the setters gives the same object as the four-argument constructor, and
 * the getters return each field as stored, nulls included.
 */
package app.storage;

/**
 * Basic-auth credentials (username and password) for one host and realm, as delivered in the
 * manifest's htaccess storage.
 */
public class ServerAuth {
    private String host;
    private String realm;
    private String username;
    /**
     * Kept as a plain String in memory; no encoding or hashing is applied in this class.
     */
    private String password;

    public ServerAuth() {
    }

    public ServerAuth(String host, String realm, String username, String password) {
        this.host = host;
        this.realm = realm;
        this.username = username;
        this.password = password;
    }

    public final String getHost() {
        return host;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final String getRealm() {
        return realm;
    }

    public final void setRealm(String realm) {
        this.realm = realm;
    }

    public final String getUsername() {
        return username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
}
