/*
 * Login screen that confirms a pending checkout. The user either re-enters the password or passes
 * a fingerprint dialog, and the fragment then sends the checkout as a confirmed purchase request.
 * onLoginSuccessfull is the single point that starts that request; besides being an override, it
 * is called here from the fingerprint callback, from onRetry and from onViewCreated. The running
 * request is a ConfirmPurchaseRequestCallback, which reads this fragment's purchase, mActivity and
 * loginErrorHandler fields directly. The phase, the remember flag, a pending-request marker and
 * the fingerprint dialog state survive recreation through the saved instance bundle.
 */
package app.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.checkout.Checkout;
import de.rendavia.mticket.model.checkout.CheckoutContext;
import de.rendavia.mticket.model.cart.Cart;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

public class ConfirmPurchaseFragment extends AbstractLoginFragment implements DialogInterface.OnCancelListener, DialogListener, FingerprintFallbackListener {

    /**
     * Argument key for the Checkout parcelable. It is written by the two-argument constructor and
     * read back in onCreate.
     */
    private static final String ARG_REQUEST = ConfirmPurchaseFragment.class.getName() + ".REQUEST";

    private static final String KEY_REMEMBER_LOGIN = ConfirmPurchaseFragment.class.getName() + ".REMEMBER_LOGIN";

    private static final String KEY_PHASE = ConfirmPurchaseFragment.class.getName() + ".PHASE";

    /**
     * Set only when onSaveInstanceState cancels a running purchase request, so that onViewCreated
     * can start it again after recreation.
     */
    private static final String KEY_REQUEST_PENDING = ConfirmPurchaseFragment.class.getName() + ".REQUEST_PENDING";

    private static final String KEY_DIALOG_STATE = ConfirmPurchaseFragment.class.getName() + ".DIALOG_STATE";

    /**
     * The original purchase request
     */
    Checkout purchase;

    static final String TAG = ConfirmPurchaseFragment.class.getSimpleName();
    private boolean rememberLogin;

    /**
     * Phase values for the phase field. NO_PHASE is the value of a fresh instance; PASSWORD_PHASE
     * is set on every resume, on fingerprint fallback and on dialog cancel.
     */
    final private static int NO_PHASE = 0;

    final private static int FINGERPRINT_PHASE = 1;

    final private static int PASSWORD_PHASE = 2;

    private int phase = NO_PHASE;

    /**
     * Created only in onCreate when the restored phase is FINGERPRINT_PHASE. It is cancelled in
     * onResume and onDestroy and set to null in onDestroy.
     */
    private FingerprintDialog fingerprintDialog = null;

    /**
     * Created lazily in onCreateView. ConfirmPurchaseRequestCallback.onFailure passes non-401
     * statuses to it, so the view must be created before a request fails.
     */
    NetworkErrorDialog loginErrorHandler;
    /**
     * The last started purchase task. It is checked in onSaveInstanceState to decide whether a
     * request has to be resumed.
     */
    private ServiceRequestTask<CheckoutContext> purchaseRequest;

    public ConfirmPurchaseFragment() {
    }

    /**
     * Stores the checkout in the fragment arguments, so the checkout is restored from the
     * arguments after recreation.
     */
    public ConfirmPurchaseFragment(CartContextProvider cartContext, Checkout purchase) {
        super(cartContext);
        final Bundle args = getArguments();
        args.putParcelable(ARG_REQUEST, purchase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTrackScreenIdent("confirmPurchase");
        setTrackLoginButtonSuffix(".buy");
        final Bundle args = getArguments();
        // Reading from the arguments on every create lets the purchase survive process death
        // without a separate saved-state entry.
        if (args != null && args.containsKey(ARG_REQUEST)) {
            purchase = args.getParcelable(ARG_REQUEST);
        }
        if (savedInstanceState != null) {
            phase = savedInstanceState.getInt(KEY_PHASE);
            // A dialog that was in progress is rebuilt with this fragment as both the fallback
            // listener and the cancel listener. Its saved state is then restored from the nested
            // bundle.
            if (phase == FINGERPRINT_PHASE) {
                fingerprintDialog = new FingerprintDialog(getActivity(), this);
                fingerprintDialog.setOnCancelListener(this);
                fingerprintDialog.onRestoreInstanceState(savedInstanceState.getBundle(KEY_DIALOG_STATE));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setBuyAnonEnabled(false);
        View result = super.onCreateView(inflater, container, savedInstanceState);
        setAllowNameChange(false);
        hideRegisterButtons();

        // Chooses the button label. Confirmation-only payments get the plain confirm text.
        // Otherwise the label shows a price once a priced cart is known. If there is no payment,
        // or no priced cart, the label set by the superclass stays.
        if (getPayment() != null) {
            if (getPayment().isConfirmationOnly()) {
                mButtonLogin.setText(getString(StringResources.login_btn_confirm));
            } else if (getCartPriceResponse() != null && getCartPriceResponse().getCart() != null) {
                String price;
                Cart cart = getCartPriceResponse().getCart();
                // An available payment amount takes priority over the cart total. For example, a
                // payment amount of 5 shows 5 in the cart currency even when the total is 12.
                if (getPayment().hasPaymentAmount() && getPayment().getPaymentAmount().isAvailable()) {
                    price = CurrencyFormatter.format(getPayment().getPaymentAmount().getAmount(), cart.getCurrency());
                } else {
                    price = CurrencyFormatter.format(cart.getTotalPrice(), cart.getCurrency());
                }

                mButtonLogin.setText(String.format(getString(StringResources.login_btn_buy_for), price));
            }
        }

        if (loginErrorHandler == null) {
            loginErrorHandler = new NetworkErrorDialog(getActivity(), this);
        }
        // The password field gets focus only on a fresh screen with no error dialog open, so focus
        // does not move behind a visible dialog.
        if (!loginErrorHandler.isDialogShowing()) {
            if (phase == NO_PHASE) {
                ViewUtils.focusView((View) mEditTextPassword);
            }
        }

        // 101 is the custom IME action id handled in onEditorAction
        mEditTextPassword.setImeActionLabel(getResources().getString(StringResources.login_btn_buy_short), 101);
        mEditTextPassword.setOnEditorActionListener(this);

        if (null != mCheckboxStayLoggedIn) {
            mCheckboxStayLoggedIn.setText(mActivity.getResources()
                    .getString(StringResources.login_confirm_chk_stay));
            // When the global login-checkbox preference is off (default on), the box is unchecked
            // and hidden. INVISIBLE keeps its layout space. Otherwise the box shows the last saved
            // confirm-purchase choice, which defaults to unchecked.
            if (!AppPrefs.getBoolean(mActivity, MobileShopPrefKey.CHECKBOX_LOGIN, true)) {
                mCheckboxStayLoggedIn.setChecked(false);
                mCheckboxStayLoggedIn.setVisibility(View.INVISIBLE);
            } else {
                final boolean stayLoggedIn = AppPrefs.getBoolean(mActivity, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, false);
                mCheckboxStayLoggedIn.setChecked(stayLoggedIn);
                mCheckboxStayLoggedIn.setVisibility(View.VISIBLE);
            }
        }

        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resumes a request that onSaveInstanceState cancelled. It runs here rather than in
        // onCreate because onLoginSuccessfull touches the view and the activity. The saved
        // remember flag is reused so the same choice is applied.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_REQUEST_PENDING, false)) {
            rememberLogin = savedInstanceState.getBoolean(KEY_REMEMBER_LOGIN);
            onLoginSuccessfull(rememberLogin);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((phase == NO_PHASE || phase == FINGERPRINT_PHASE) && MobileShopPrefs.getBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true)) {
            BackendManager.getActiveBackend();
            Backend.hasNewsFeed();
        }
        // Cancelling the dialog also fires onCancel(DialogInterface). After any resume the
        // fragment is in PASSWORD_PHASE, so that is the phase saved from then on.
        if (fingerprintDialog != null) {
            fingerprintDialog.cancel();
        }
        phase = PASSWORD_PHASE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 28 with a result intent, the buy data is added to the result extras
        // before the base class handles them.
        if (requestCode == 28 && data != null) {
            Bundle extras = new Bundle();

            putBuyData(getConFragment(), purchase, extras);

            data.putExtra(BuyFlowFragment.EXTRA_EXTRAS, extras);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_REMEMBER_LOGIN, rememberLogin);
        outState.putInt(KEY_PHASE, phase);
        // A running request is cancelled rather than left to finish into a destroyed fragment. The
        // flag tells onViewCreated to send it again.
        if (purchaseRequest != null && purchaseRequest.isRunning()) {
            purchaseRequest.cancel();
            outState.putBoolean(KEY_REQUEST_PENDING, true);
        }
        if (fingerprintDialog != null) {
            final Bundle state = fingerprintDialog.onSaveInstanceState();
            outState.putBundle(KEY_DIALOG_STATE, state);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is cancelled before super.onDestroy so it does not outlive the fragment's
        // activity.
        if (fingerprintDialog != null) {
            fingerprintDialog.cancel();
            fingerprintDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onLoginSuccessfull(boolean rememberLogin) {
        // Kept so that onRetry and a state save can repeat the request with the same choice.
        this.rememberLogin = rememberLogin;

        // The session is marked as confirmed before sending.
        // ConfirmPurchaseRequestCallback.onFailure resets this mark when the request fails.
        MobileShopSession.setPurchaseConfirmed(mActivity, rememberLogin);
        triggerPurchaseDialog(true);

        // Each call builds a new request and task. The activity serves as both the action listener
        // and the status listener.
        final ConfirmedPurchaseRequest loginRequest = new ConfirmedPurchaseRequest(getActivity(), purchase);
        purchaseRequest = new ConfirmPurchaseRequestCallback(this, getActivity(), mActivity, mActivity);
        purchaseRequest.execute(loginRequest);
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();

        getNavigationController().setTitle(mActivity.getResources()
                .getString(StringResources.headline_confirm));
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // 101 matches the IME action id registered in onCreateView. The action is consumed even
        // when the button is disabled, so the keyboard does not fall back to its default action.
        if (id == 101) {
            if (mButtonLogin.isEnabled()) {
                onClick(mButtonLogin);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void doAnonymousPurchase() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void saveCheckboxState(boolean checked) {
        AppPrefs.putBoolean(getActivity(), MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, Boolean.valueOf(checked));
        // A remembered confirmation turns off the fingerprint confirmation
        if (checked) {
            AppPrefs.putBoolean(getActivity(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, Boolean.valueOf(false));
        }
    }

    @Override
    public final void onNetworkError() {
        // Same clean-up as ConfirmPurchaseRequestCallback.onReset: it ends the login state and
        // hides the purchase dialog.
        onPostLogin();
        triggerPurchaseDialog(false);
    }

    @Override
    public final void onStatusError(HttpResponseStatus status) {
        // A 401 goes back to the login flow as a wrong password; every other status shows a
        // generic error dialog.
        if (status.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            onWrongAuth(status);
        } else {
            ErrorDialog.createForStatus(getActivity(), status).show();
        }
    }

    @Override
    public final void onRetry() {
        // Retries with the remember choice stored by the last attempt.
        onLoginSuccessfull(rememberLogin);

        getNavigationController().setMenuVisible(true);
    }

    @Override
    public final void onCancel() {
        // A user cancel clears the confirmation mark, reports the interrupted purchase, drops the
        // cart and returns to the root screen.
        MobileShopSession.resetPurchaseConfirmed(getActivity(), false);
        LibraryManager.notifyPurchaseInterrupted();
        clearCartData();
        mActivity.getFragmentNavigator().popToRoot();
    }

    @Override
    public final void onFingerprintFallback(FingerprintDialog dialog) {
        // Reached from FingerprintDismissRunnable after a successful scan. It closes the dialog
        // and starts the purchase without remembering the login.
        dialog.dismiss();
        phase = PASSWORD_PHASE;
        onLoginSuccessfull(false);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Called when the fingerprint dialog is cancelled, including by its use-password button,
        // so the screen continues with password entry.
        phase = PASSWORD_PHASE;
    }
}
