package app.storage;

/**
 * A request header (name and value) that authenticates the user.
 */
public final class AuthorizationHeader {
    private String name;
    private String value;

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
