package app.storage;

import android.content.Context;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.auth.AuthResponse;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

/**
 * Task which exchanges a t-connect code and token for a session and stores it.
 */
final class TConnectAuthorizeTask extends ServiceRequestTask {

    private AbstractLoginFragment fragment;

    /**
     * Create a new instance bound to an AbstractLoginFragment.
     *
     * @param loginFragment the current fragment
     * @param context the current Context
     * @param actionListener the associated ActionListener
     * @param enableListener the associated ResponseStatusListener
     */
    TConnectAuthorizeTask (final AbstractLoginFragment loginFragment, final Context context,
            final ActionListener actionListener, final ResponseStatusListener enableListener) {
        super(context, actionListener, enableListener);
        fragment = loginFragment;
    }

    @Override
    protected final void onSuccess(final Object result) {
        // The session is stored before the fragment hook runs, so the hook already sees the
        // logged-in state.
        final AuthResponse response = (AuthResponse) result;

        // session state
        MobileShopSession.loginTConnect(getContext(), response.getAccessToken(),
                response.getEmail(), response.getFirstName(), response.getLastName());

        // view state
        fragment.onTConnectAuthorizeSuccessful(response.getAccessToken());
    }

    /**
     * Undoes the loading state and the disabled views set in executeTConnectAuthorizeRequest.
     */
    @Override
    protected final void onReset() {
        fragment.getNavigationController().setMenuVisible(false);
        fragment.setViewEnabled(true);
    }
}
