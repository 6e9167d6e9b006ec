/*
 * Server credentials extended with a protocol, a port and an htaccess id. The public copying
 * constructor takes host, realm, username and password from an existing ServerAuth through the
 * private constructor, then sets protocol and port. The no-argument constructor leaves protocol
 * null and port zero.
 */
package app.storage;

public final class TicketEndpoint extends ServerAuth {
    private int htaccess_id;
    private String protocol;
    private int port;

    public TicketEndpoint() {
    }

    private TicketEndpoint(String host, String realm, String username, String password) {
        super(host, realm, username, password);
    }

    public TicketEndpoint(ServerAuth serverAuth, String protocol, int port) {
        this(serverAuth.getHost(), serverAuth.getRealm(), serverAuth.getUsername(), serverAuth.getPassword());
        this.protocol = protocol;
        this.port = port;
    }

    public final void setHtaccessId(int htaccess_id) {
        this.htaccess_id = htaccess_id;
    }

    public final String getProtocol() {
        return this.protocol;
    }

    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public final int getPort() {
        return this.port;
    }

    public final void setPort(int port) {
        this.port = port;
    }
}
