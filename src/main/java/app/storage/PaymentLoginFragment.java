/*
 * Login step in the payment flow. It sends the stored transaction as an order request once the
 * user has authenticated, chosen an anonymous purchase or authorised through TConnect. All three
 * paths go through startAuthentication, which cancels any running request and starts a
 * PaymentLoginRequestCallback. That task returns the result to the caller and clears
 * pendingRequest when it resets. The fragment also serves as the request's action listener and
 * status listener, mapping an action to a wrong-password response and a status to an error dialog.
 */
package app.storage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.net.HttpURLConnection;

import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.ServiceRequestTask;

public class PaymentLoginFragment extends AbstractLoginFragment implements ResponseStatusListener, ActionListener {

    private static final String KEY_REQUEST_BODY =
            PaymentLoginFragment.class.getName() + ".REQUEST_BODY";
    public static final String EXTRA_CART_PRICE_RESPONSE =
            PaymentLoginFragment.class.getName() + ".CART_PRICE_RESPONSE";
    public static final String EXTRA_REQUEST_BODY =
            PaymentLoginFragment.class.getName() + ".REQUEST_BODY";

    private HttpErrorHandler loginHandler;

    /**
     * Loaded from the arguments in onCreate. PaymentLoginRequestCallback reads it to return it
     * with the result.
     */
    Transaction requestBody;

    /**
     * At most one order request is tracked at a time. It is cleared by the task's onReset only
     * while it still points at that task.
     */
    ServiceRequestTask<?> pendingRequest;

    public PaymentLoginFragment() {
        super();
    }

    /**
     * The transaction goes into the arguments, and onCreate reads it back. onCreate therefore
     * expects arguments to be present.
     */
    public PaymentLoginFragment(CartContextProvider cartContext, Transaction request) {
        super(cartContext);
        initArguments().putParcelable(KEY_REQUEST_BODY, request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTConnectEnabled(true);

        Bundle args = getArguments();
        requestBody = args.getParcelable(KEY_REQUEST_BODY);

        // Built per create, because it captures the current activity and managers.
        loginHandler = new HttpErrorHandler(getActivity(), getEosFragmentManager(), getConFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BackendManager.getActiveBackend();
        setBuyAnonEnabled(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getNavigationController().setTitle(StringResources.headline_login);
    }

    /**
     * A request still running when the screen stops is cancelled, so it does not deliver to a
     * hidden fragment.
     */
    @Override
    public void onStop() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        super.onStop();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    protected void onLoginSuccessfull(boolean rememberLogin) {
        // A normal login sends the order with method 3; anonymous purchase uses 2 and TConnect
        // uses 4.
        startAuthentication(3);
    }

    private void startAuthentication(int authMethod) {
        // Input is disabled while the request runs, so the user cannot start a second one.
        setViewEnabled(false);
        getNavigationController().setMenuVisible(true);

        // An earlier request is cancelled before the new task replaces it in pendingRequest.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        OrderRequest request = new OrderRequest(mActivity, requestBody, authMethod);

        pendingRequest = new PaymentLoginRequestCallback(this, mActivity, this, this).execute(request);
    }

    @Override
    protected void doAnonymousPurchase() {
        // The session and the cart are marked anonymous before the order is built, so the request
        // body carries that confirmation.
        MobileShopSession.setAnonymous(getActivity());
        requestBody.getCart().confirmAnonymous();

        startAuthentication(2);
    }

    @Override
    public final void onAction() {
        // An action from the request is treated as a rejected login and goes through the base
        // wrong-authentication path with a 401.
        onWrongAuth(new HttpResponseStatus(HttpURLConnection.HTTP_UNAUTHORIZED));
    }

    @Override
    public final void onStatus(HttpResponseStatus status) {
        // Statuses that the HTTP handler does not treat as not-found fall back to a generic error
        // dialog.
        if (!loginHandler.handleNotFound(status)) {
            ErrorDialog.createForStatus(getActivity(), status)
                    .show();
        }
    }

    @Override
    protected void onTConnectAuthorizeSuccessful(String token) {
        startAuthentication(4);
    }
}
