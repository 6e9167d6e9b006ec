package app.storage;

import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.ErrorDialog;

import java.net.HttpURLConnection;

/**
 * Perform the login error action.
 */
final class LoginErrorCallback implements ResponseStatusListener {

    private AbstractLoginFragment fragment;

    private String username;

    /**
     * Create a new {@link LoginErrorCallback} instance to be executed when a login request fail.
     *
     * @param abstractLoginFragment  the current fragment
     * @param loginUsername  the login user name
     */
    LoginErrorCallback(final AbstractLoginFragment abstractLoginFragment, final String loginUsername) {
        fragment = abstractLoginFragment;
        username = loginUsername;
    }

    @Override
    public final void onStatus(final HttpResponseStatus status) {
        // On 403 the attempted username is kept in the session. setUserName then shows it again
        // the next time the view is created.
        if (status.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            MobileShopSession.setUsername(fragment.getContext(), username);
        }
        // The view is re-enabled before the error dialog for the status is shown.
        fragment.onPostLogin();

        ErrorDialog.createForStatus(fragment.getActivity(), status).show();
    }
}
