package app.storage;

/**
 * One authorization granted by the login request; its header is added to every authenticated
 * request.
 */
public final class Authorization {
    private AuthorizationHeader header;

    public final AuthorizationHeader getHeader() {
        return header;
    }
}
