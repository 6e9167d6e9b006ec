/*
 * Runs the login request. On success it reads the authorization types from the LoginResponse, and
 * the session stores them together with the username and the stay-logged-in flag. It then
 * re-enables the fragment's views and hands control to the subclass's success hook.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

/**
 * Task used to execute "Login" request and perform common operation on success.
 */
final class LoginRequestTask extends ServiceRequestTask {

    private AbstractLoginFragment fragment;

    private String username;

    private boolean stayLoggedIn;

    LoginRequestTask(final AbstractLoginFragment abstractLoginFragment, final Context context,
            final ActionListener actionListener, final ResponseStatusListener enableListener,
            final String loginUsername, final boolean isStayLoggedIn) {
        super(context, actionListener, enableListener);
        fragment = abstractLoginFragment;
        username = loginUsername;
        stayLoggedIn = isStayLoggedIn;
    }

    @Override
    protected final void onSuccess(final Object result) {
        // The cast assumes the request returns a LoginResponse, and the session is updated before
        // onPostLogin, so the subclass hook sees a logged-in session.
        final LoginResponse loginResponse = (LoginResponse) result;
        MobileShopSession.login(getContext(), username, loginResponse.getAuthorizationTypes(), stayLoggedIn);
        fragment.onPostLogin();
        fragment.onLoginSuccessfull(stayLoggedIn);
    }
}
