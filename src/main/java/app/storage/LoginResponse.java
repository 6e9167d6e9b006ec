package app.storage;

import java.util.List;

/**
 * Reply of the login request: the authorizations whose headers authenticate later requests.
 */
public final class LoginResponse {
    private List<Authorization> authorization_types;

    public final List<Authorization> getAuthorizationTypes() {
        return authorization_types;
    }

    @Override
    public final String toString() {
        return "LoginResponse{authorization_types=" + (authorization_types == null ? 0 : authorization_types.size()) + "}";
    }
}
