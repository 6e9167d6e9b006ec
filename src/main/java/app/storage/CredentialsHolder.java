package app.storage;

/**
 * Username and password sent as the JSON body of the login request.
 */
public final class CredentialsHolder {
    private final String username;
    private final String password;

    public CredentialsHolder(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
