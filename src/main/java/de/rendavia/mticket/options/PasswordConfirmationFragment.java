/*
 * Reuses the login screen to confirm the user's password before fingerprint confirmation is
 * enabled. Anonymous buying, name changes, registration and the stay-logged-in checkbox are
 * switched off around the base view. A successful login hands RESULT_OK back and closes the
 * screen.
 */
package de.rendavia.mticket.options;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.fragment.context.CartContextProvider;

import app.storage.AbstractLoginFragment;
import app.storage.StringResources;

public class PasswordConfirmationFragment extends AbstractLoginFragment {
    private static final String T_SCREEN = ".confirmPassword";

    public PasswordConfirmationFragment() {
        super();
    }

    public PasswordConfirmationFragment(final CartContextProvider cartInstance) {
        super(cartInstance);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTrackScreenIdent(T_SCREEN);
        this.setTrackLoginButtonSuffix(null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setBuyAnonEnabled(false);
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        setAllowNameChange(false);
        hideRegisterButtons();
        // The checkbox field may be null after the base view is built, so it is hidden only when
        // present; INVISIBLE keeps its layout space.
        if (mCheckboxStayLoggedIn != null) {
            mCheckboxStayLoggedIn.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getNavigationController().setTitle(StringResources.tickeos_title_fingerprint_enable);
    }

    @Override
    protected void onLoginSuccessfull(final boolean newRegistration) {
        // The result is delivered first, then this fragment is popped so the user returns to the
        // screen beneath.
        deliverResult(Activity.RESULT_OK, null);
        // Remove this fragment too...
        getFragmentManager().popBackStack();
    }

    /**
     * Anonymous buying is switched off in onCreateView, so reaching this path is an error.
     */
    @Override
    protected void doAnonymousPurchase() {
        // prevent
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }
}
