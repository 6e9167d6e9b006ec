/*
 * Handles an unauthorized login reply: it re-enables the fragment's views first and then reports a
 * synthetic 401 status through onWrongAuth.
 */
package app.storage;

import de.rendavia.mticket.request.HttpResponseStatus;

import java.net.HttpURLConnection;

/**
 * Perform common actions when "Unauthorized" response is received from the server.
 */
final class LoginUnauthorizedCallback implements ActionListener {

    private AbstractLoginFragment fragment;

    LoginUnauthorizedCallback(final AbstractLoginFragment abstractLoginFragment) {
        fragment = abstractLoginFragment;
    }

    @Override
    public final void onAction() {
        fragment.onPostLogin();
        fragment.onWrongAuth(new HttpResponseStatus(HttpURLConnection.HTTP_UNAUTHORIZED));
    }
}
