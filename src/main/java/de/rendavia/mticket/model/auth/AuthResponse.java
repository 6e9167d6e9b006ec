/*
 * Holds an authentication reply: an access token plus the user's email, first and last name. The
 * class only reads these fields; nothing in it assigns them.
 */
package de.rendavia.mticket.model.auth;

public class AuthResponse {
    private String access_token;
    private String email;
    private String first_name;
    private String last_name;

    /**
     * Empty constructor
     */
    public AuthResponse() {
        // no-op
    }

    /**
     * Returns the access token
     *
     * @return the access token string
     */
    public final String getAccessToken() {
        return access_token;
    }

    public final String getEmail() {
        return email;
    }

    public final String getFirstName() {
        return first_name;
    }

    public final String getLastName() {
        return last_name;
    }

    @Override
    public String toString() {
        // Only the access token goes into the string; the email and both names are left out.
        final StringBuilder sb = new StringBuilder("TConnectAuthResponse{");
        sb.append("access_token='").append(this.access_token).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
