/*
 * Builds a login screen inside a ListView: three inflated header views hold the username field,
 * the password field, and the checkbox and buttons, and the adapter rows list AuthProvider
 * entries. Login clicks and keyboard actions go through onLogin. It validates the input, disables
 * the views, stores the checkbox state and starts LoginRequestTask; that task and its unauthorized
 * and error callbacks re-enable the screen through onPostLogin. Choosing a provider row starts
 * TConnectLoginFragment, and registration starts CustomerDataFragment. Their results come back
 * through onActivityResult, which defers them until the fragment is resumed. The forgot-password
 * dialog shows mProgressDialog, which PasswordResetCallback dismisses, and subclasses supply
 * onLoginSuccessfull and doAnonymousPurchase.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.auth.AuthCode;
import de.rendavia.mticket.model.auth.AuthProvider;
import de.rendavia.mticket.model.response.MessageResponse;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.ticketkauf.service.ServiceClient;

import java.util.Collections;
import java.util.List;

public abstract class AbstractLoginFragment extends BuyFlowFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Tag passed to LogUtils by PasswordResetCallback when a password reset response carries no
     * usable message.
     */
    public static final String TAG = AbstractLoginFragment.class.getSimpleName();

    /**
     * Target request code given to CustomerDataFragment in showRegisterFragment, and matched in
     * onActivityResult to log in with the credentials it returns.
     */
    public static final int REQUEST_REGISTRATION = 29;

    /**
     * Target request code given to TConnectLoginFragment in startTConnectFragment;
     * onActivityResult uses it to pick the token exchange branch.
     */
    private static final int REQUEST_TCONNECT = 30;

    public static final int REQUEST_FIRST_SUB = 31;

    /**
     * Bundle key prefixed with the full class name, so it cannot clash with keys the superclass
     * writes into the same saved state Bundle.
     */
    private static final String KEY_USERNAME = AbstractLoginFragment.class.getName() +
            ".username";

    /**
     * Written next to KEY_USERNAME in onSaveInstanceState, and read back by
     * restoreTextViewInstanceState after the view is rebuilt.
     */
    private static final String KEY_PASSWORD = AbstractLoginFragment.class.getName() +
            ".password";

    protected EditText mEditTextUsername;

    protected EditText mEditTextPassword;

    protected Button mButtonBuyAnon;

    protected Button mButtonLogin;

    protected TextView mButtonRegister;

    protected TextView mButtonPasswordForgot;

    protected RelativeLayout mRelativeLayoutRegisterPassword;

    protected CheckBox mCheckboxStayLoggedIn;

    /**
     * Package-private so PasswordResetCallback can dismiss it when the reset response arrives; it
     * is also dismissed in onDetach if still showing.
     */
    ProgressDialog mProgressDialog;

    /**
     * Kept outside the views so that onCreateView can reapply it when the view is rebuilt, for
     * example while a login request is still running.
     */
    private boolean mViewEnabled = true;

    /**
     * Combined with mViewEnabled to enable the username field, so the field stays disabled while
     * either flag is false.
     */
    private boolean mAllowNameChange = true;

    private ListView mTConnectListView;

    /**
     * Survives view recreation because onCreateView creates it only when null; onDetach releases
     * it, so the next attach builds a fresh one.
     */
    private TConnectServerAdapter mTConnectAdapter;

    private boolean mTConnectEnabled = false;

    /**
     * Read only in onCreateView to set button and separator visibility, so it must be set before
     * the view is created to take effect.
     */
    private boolean mBuyAnonEnabled = false;

    private static final String T_SCREEN_LOGIN = "login";

    private String mTrackScreenIdent = T_SCREEN_LOGIN;

    private static final String T_SUFFIX_BUTTON_LOGIN = ".login";

    /**
     * Checked for null in onClick before the login button tracking call; a caller can clear it
     * through setTrackLoginButtonSuffix.
     */
    private String mTrackLoginButtonSuffix = T_SUFFIX_BUTTON_LOGIN;

    private static final String T_SUFFIX_BUTTON_REGISTER = ".sign-up";

    private static final String T_SUFFIX_BUTTON_FORGOT_PASSWORD = ".forgot-password";

    /**
     * Custom IME action id for the password field, set with the login label in onCreateView;
     * onEditorAction treats it like DONE or Enter.
     */
    protected static final int IME_ACTION_ID_CUSTOM = 101;

    public AbstractLoginFragment() {
        super();
    }

    public AbstractLoginFragment(final CartContextProvider cartContextProvider) {
        super(cartContextProvider);
    }

    /**
     * Persists the checkbox value that onCreateView reads back, where it defaults to true if it
     * was never saved.
     */
    protected void saveCheckboxState(final boolean isChecked) {
        AppPrefs.putBoolean(getActivity(), MobileShopPrefKey.CHECKBOX_LOGIN, isChecked);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The adapter is created only on the first view creation after attach, and it starts with
        // an empty provider list.
        if (mTConnectAdapter == null) {
            // the adapter always starts with an empty server list
            List<AuthProvider> configurationList = Collections.emptyList();
            if (mTConnectEnabled) {
                BackendManager.getActiveBackend();
            }

            BackendManager.getActiveBackend();

            mTConnectAdapter = new TConnectServerAdapter(getContext(), configurationList);
        }

        BackendManager.getActiveBackend();

        // The layout must contain a ListView with id listview; the three header layouts are
        // inflated against it but not attached yet, so addHeaderView can add them.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.tickeos_fragment_login, container, false);
        mTConnectListView = (ListView) rootView.findViewById(R.id.listview);

        final ViewGroup headerTConnect = (ViewGroup) inflater.inflate(R.layout.tickeos_fragment_login_username,
                mTConnectListView, false);
        final ViewGroup headerUserPass = (ViewGroup) inflater.inflate(R.layout.tickeos_fragment_login_password,
                mTConnectListView, false);

        final ViewGroup headerSave = (ViewGroup) inflater.inflate(R.layout.tickeos_fragment_login_main,
                mTConnectListView, false);

        // Header order matters: onItemClick subtracts getHeaderViewsCount from the clicked
        // position, so adapter index 0 sits after these three headers.
        mTConnectListView.addHeaderView(headerTConnect);
        mTConnectListView.addHeaderView(headerUserPass);
        mTConnectListView.addHeaderView(headerSave);

        // Headers are added before setAdapter, which older platform versions require for header
        // views.
        mTConnectListView.setAdapter(mTConnectAdapter);
        mTConnectListView.setOnItemClickListener(this);

        mEditTextUsername = (EditText) headerTConnect.findViewById(R.id.tv_username);
        mEditTextPassword = (EditText) headerUserPass.findViewById(R.id.tv_password);
        mCheckboxStayLoggedIn = (CheckBox) headerSave.findViewById(R.id.chk_stay_logged_in);
        mButtonLogin = (Button) headerSave.findViewById(R.id.btn_login);
        mButtonPasswordForgot = (TextView) headerSave.findViewById(R.id.btn_forgot_password);
        mButtonRegister = (TextView) headerSave.findViewById(R.id.btn_register);
        mButtonBuyAnon = (Button) headerSave.findViewById(R.id.btn_buy_unregistered);

        final TextView textViewTConnectHint = (TextView) headerSave.findViewById(R.id.tv_tconnect_hint);
        final View sepTConnect = headerSave.findViewById(R.id.tv_tconnect_first_devider);
        final TextView textViewLoginHint = (TextView) headerSave.findViewById(R.id.tv_login_hint);
        final View sepLogin = headerSave.findViewById(R.id.sep_alternatives);

        // Provider hint and separator show only when the adapter has rows; with the initial empty
        // list both are GONE.
        if (textViewTConnectHint != null) {
            textViewTConnectHint.setVisibility(mTConnectAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (sepTConnect != null) {
            sepTConnect.setVisibility(mTConnectAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // The alternatives separator stays visible if either providers or anonymous purchase
        // exist; for an empty adapter with mBuyAnonEnabled false it is GONE.
        if (sepLogin != null) {
            sepLogin.setVisibility(mTConnectAdapter.isEmpty() && !mBuyAnonEnabled ? View.GONE : View.VISIBLE);
        }
        // The login hint shows only if the layout gives it non-empty text and no provider rows are
        // listed.
        if (textViewLoginHint != null) {
            textViewLoginHint
                    .setVisibility(textViewLoginHint.getText().length() > 0 && mTConnectAdapter.isEmpty()
                            ? View.VISIBLE
                            : View.GONE);
        }

        // Gives the keyboard action key the login label and the custom id, so pressing it reaches
        // onEditorAction as IME_ACTION_ID_CUSTOM.
        mEditTextPassword.setImeActionLabel(getResources().getString(StringResources.login_btn_login),
                IME_ACTION_ID_CUSTOM);
        mEditTextPassword.setOnEditorActionListener(this);

        if (mButtonLogin != null) {
            mButtonLogin.setOnClickListener(this);
        }

        // The forgot-password link is always hidden here, and the surrounding register/password
        // container is centered so the register link sits alone in the middle.
        if (mButtonPasswordForgot != null) {
            BackendManager.getActiveBackend();
            mButtonPasswordForgot.setVisibility(View.GONE);
            mRelativeLayoutRegisterPassword = (RelativeLayout) headerSave
                    .findViewById(R.id.relative_layout_register_password);
            if (mRelativeLayoutRegisterPassword != null) {
                mRelativeLayoutRegisterPassword.setGravity(Gravity.CENTER);
            }
        }
        if (mButtonRegister != null) {
            BackendManager.getActiveBackend();
            mButtonRegister.setOnClickListener(this);
        }

        // Each optional widget is null-checked because a layout variant may omit it; the anonymous
        // purchase button shows only if enabled beforehand.
        if (mButtonBuyAnon != null) {
            mButtonBuyAnon.setOnClickListener(this);
            mButtonBuyAnon.setVisibility(mBuyAnonEnabled ? View.VISIBLE : View.GONE);
        }

        if (mCheckboxStayLoggedIn != null) {
            // Default true means the stay-logged-in box starts checked until the user changes it
            // and a login stores the choice.
            final boolean state = AppPrefs.getBoolean(mActivity, MobileShopPrefKey.CHECKBOX_LOGIN, true);
            BackendManager.getActiveBackend();
            mCheckboxStayLoggedIn.setChecked(state);
        }

        BackendManager.getActiveBackend();

        // Post the restore of the entered text to the end of the UI queue
        new Handler().post(new RestoreStateRunnable(this, savedInstanceState));
        // Reapplies the enabled state kept from before, so a rebuilt view stays disabled while a
        // request is pending. The posted RestoreStateRunnable runs after this method returns; it
        // first fills in the session username and then overwrites both fields with any saved text.
        setViewEnabled(mViewEnabled);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivers results that onActivityResult deferred while the fragment was not resumed, so
        // dialogs and requests start only on a resumed fragment.
        replayDeferredActivityResults();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Field text is saved only while the fragment is visible; otherwise no keys are written
        // and restore leaves just the session username.
        if (isVisible()) {
            outState.putString(KEY_USERNAME, mEditTextUsername.getText().toString());
            outState.putString(KEY_PASSWORD, mEditTextPassword.getText().toString());
        }
    }

    @Override
    public void onDetach() {
        // Unregisters the adapter from LibraryManager before dropping it, so the manager no longer
        // holds it after detach.
        if (mTConnectAdapter != null) {
            LibraryManager.removeChangeListener(mTConnectAdapter);
            mTConnectAdapter = null;
        }

        // Dismissing a visible progress dialog here avoids showing it on a window whose fragment
        // is gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        super.onDetach();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results arriving before onResume are stored and replayed by
        // replayDeferredActivityResults in onResume.
        if (!isResumed()) {
            deferActivityResult(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
                case REQUEST_TCONNECT:
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            // The code may be null even with a token;
                            // executeTConnectAuthorizeRequest then returns without doing anything.
                            final String code = data.getStringExtra(TConnectLoginFragment.EXTRA_CODE);

                            final String token = data.getStringExtra(TConnectLoginFragment.EXTRA_TOKEN);
                            if (token != null) {
                                executeTConnectAuthorizeRequest(code, token);
                            } else {
                                final String error = data.getStringExtra(TConnectLoginFragment.EXTRA_ERROR);
                                final String errorDescription = data
                                        .getStringExtra(TConnectLoginFragment.EXTRA_ERROR_DESCRIPTION);

                                // An error dialog appears only when both the error and its
                                // description are present; otherwise a failed result is silently
                                // ignored.
                                if (error != null && errorDescription != null) {
                                    new AlertDialog.Builder(getContext()).setTitle(StringResources.error)
                                            .setMessage(errorDescription)
                                            .setNeutralButton(StringResources.dialog_set, null).show();
                                }
                            }
                        }
                    }
                    break;
                case REQUEST_REGISTRATION:
                    if (resultCode == Activity.RESULT_OK) {
                        final String username = data.getStringExtra("customerUsername");
                        final String password = data.getStringExtra("customerPassword");

                        // TextUtils.isGraphic requires at least one non-whitespace printable
                        // character, so a password of only spaces skips the automatic login; a
                        // successful registration logs in with stay-logged-in set to true.
                        if (username != null && TextUtils.isGraphic(username) && password != null && TextUtils
                                .isGraphic(password)) {
                            executeLoginRequest(username, password, true);
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Call after onRestoreInstanceState to restore active/inactive TextViews and entered text.
     *
     * @param savedState Bundle with views state
     */
    final void restoreTextViewInstanceState(final Bundle savedState) {
        // Each field is set only if its key exists, and the cursor is moved to the end of the
        // restored text.
        final String username = savedState.getString(KEY_USERNAME);
        final String password = savedState.getString(KEY_PASSWORD);
        if (username != null) {
            mEditTextUsername.setText(username);
            mEditTextUsername.setSelection(username.length());
        }
        if (password != null) {
            mEditTextPassword.setText(password);
            mEditTextPassword.setSelection(password.length());
        }
    }

    /**
     * May be called before the view exists; the flag is stored and applied later by setViewEnabled
     * during onCreateView.
     */
    public void setAllowNameChange(final boolean allowNameChange) {
        mAllowNameChange = allowNameChange;
        if (mEditTextUsername != null) {
            mEditTextUsername.setEnabled(mViewEnabled && allowNameChange);
        }
    }

    /**
     * Falls back to an empty username when the session throws MissingUsernameException, so the
     * field never keeps stale text.
     */
    final void setUserName() {
        try {
            mEditTextUsername.setText(MobileShopSession.getUsername(mActivity));
        } catch (final MissingUsernameException e) {
            mEditTextUsername.setText("");
        }
    }

    /**
     * Focus moves to the login button first so the password field loses focus before the keyboard
     * is hidden using its window token.
     */
    protected void hideVirtualKeyboard() {
        mButtonLogin.requestFocus();

        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The target fragment and request code route the registration result back to onActivityResult
     * as REQUEST_REGISTRATION.
     */
    private void showRegisterFragment() {
        BackendManager.getActiveBackend();
        final CustomerDataFragment fragment = new CustomerDataFragment();
        fragment.setTargetFragment(this, REQUEST_REGISTRATION);
        getEosFragmentManager().replaceWithBackStack(fragment, CustomerDataFragment.TAG);
    }

    /**
     * The flag is stored first so later view creation reapplies it; widgets are only touched once
     * mEditTextUsername has been bound by onCreateView.
     */
    protected void setViewEnabled(final boolean enabled) {
        mViewEnabled = enabled;
        if (mEditTextUsername != null) {
            mEditTextUsername.setEnabled(mViewEnabled && mAllowNameChange);
            mEditTextPassword.setEnabled(mViewEnabled);
            mCheckboxStayLoggedIn.setEnabled(mViewEnabled);
            mButtonLogin.setEnabled(mViewEnabled);
            mButtonRegister.setEnabled(mViewEnabled);
            mButtonPasswordForgot.setEnabled(mViewEnabled);
            mButtonBuyAnon.setEnabled(mViewEnabled);
            if (mTConnectListView != null) {
                mTConnectListView.setEnabled(mViewEnabled);
            }
        }
    }

    /**
     * Hide the button to register a new account.
     */
    protected void hideRegisterButtons() {
        // With the register link gone, the forgot-password link is centered so it does not sit off
        // to one side.
        if (mButtonRegister != null) {
            mButtonRegister.setVisibility(View.GONE);
            if (mButtonPasswordForgot != null) {
                mButtonPasswordForgot.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Only stored here; it must be set before onCreateView reads it.
     */
    protected void setTConnectEnabled(final boolean enabled) {
        mTConnectEnabled = enabled;
    }

    public void setBuyAnonEnabled(final boolean buyAnonEnabled) {
        mBuyAnonEnabled = buyAnonEnabled;
    }

    /**
     * The login screen starts with an empty title and hidden menu and navigation; onPreLogin and
     * onPostLogin later toggle the menu.
     */
    @Override
    protected void setupNavigation() {
        getNavigationController().setTitle("");
        getNavigationController().setMenuVisible(false);
        getNavigationController().hideNavigation();
    }

    @Override
    public void onClick(final View view) {
        // The username is read once up front because both the login and the forgot-password
        // branches use it.
        final int id = view.getId();
        final String username = mEditTextUsername.getText().toString();

        if (id == R.id.btn_login) {
            if (mTrackLoginButtonSuffix != null) {
                TrackingManager.getInstance();
            }
            // Uses the checkbox's current state, which onLogin also persists once the input passes
            // validation.
            onLogin(username, mEditTextPassword.getText().toString(), mCheckboxStayLoggedIn.isChecked());
        } else {
            if (id == R.id.btn_forgot_password) {
                TrackingManager.getInstance();

                BackendManager.getActiveBackend();
                onForgotPasswordNative(username);
            } else {
                if (id == R.id.btn_register) {
                    TrackingManager.getInstance();

                    // Hides the keyboard with the clicked view's window token before the fragment
                    // is replaced by the registration screen.
                    final InputMethodManager imm = (InputMethodManager) view.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    showRegisterFragment();
                } else {
                    if (id == R.id.btn_buy_unregistered) {
                        // Disables the views before the subclass starts its anonymous purchase;
                        // re-enabling is left to onPostLogin.
                        onPreLogin();
                        doAnonymousPurchase();
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (parent.getId() == R.id.listview) {
            // Converts the ListView position to an adapter index: with three headers, position 3
            // becomes provider 0.
            final int listAdapterPosition = position - mTConnectListView.getHeaderViewsCount();
            startTConnectFragment(mTConnectAdapter.getServerAt(listAdapterPosition));
        }
    }

    /**
     * Start {@link TConnectLoginFragment} with the selected AuthProvider.
     *
     * @param server the selected {@link AuthProvider}
     */
    protected void startTConnectFragment(final AuthProvider server) {
        // The login headline is passed as title, and the target request code sends the result back
        // as REQUEST_TCONNECT.
        final String title = getString(StringResources.headline_login);
        final TConnectLoginFragment fragment = new TConnectLoginFragment(server, title);
        fragment.setTargetFragment(this, REQUEST_TCONNECT);
        startFragment(fragment, null);
    }

    /**
     * Open a {@link ForgotPasswordWebFragment}.
     */
    protected void onForgotPasswordWebview() {
        // The page address comes from a string resource; the web fragment replaces this one on the
        // back stack so Back returns to the login screen.
        BackendManager.getActiveBackend();
        BackendManager.getActiveBackend();
        final String url = getString(StringResources.login_btn_forgot_password_underline);
        final ForgotPasswordWebFragment fragment = new ForgotPasswordWebFragment(null, null, null, url, false);
        getEosFragmentManager().replaceWithBackStack(fragment, ForgotPasswordWebFragment.FRAGMENT_TAG);
    }

    protected void onForgotPasswordNative(final String username) {
        // The username field is prefilled only with non-empty text, with the cursor placed at the
        // end.
        final View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_forgot_password, null);
        final EditText usernameField = (EditText) v.findViewById(R.id.forgotpassword_username);
        if (usernameField != null && username != null && username.length() > 0) {
            usernameField.setText(username);
            usernameField.setSelection(username.length());
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringResources.dialog_password_reset_title);
        builder.setView(v);
        // A null listener here would normally let the button close the dialog; the real handler is
        // attached after show().
        builder.setPositiveButton(StringResources.dialog_set, null);
        builder.setNegativeButton(StringResources.dialog_cancel, null);

        final AlertDialog dialog = builder.show();

        // set listener here to avoid auto-dismissing
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new ForgotPasswordClickListener(this, usernameField, dialog));

        // Puts focus and the cursor at the end of the username field, so typing continues the
        // prefilled name.
        ViewUtils.focusAndSelectEnd(usernameField);
    }

    /**
     * Execute a new pending {@link UsernameLookupRequest}.
     *
     * @param username The username of the user
     */
    final void executeForgotPasswordRequest(final String username) {
        // The progress dialog stays up until PasswordResetCallback.onResult dismisses it, or until
        // onDetach.
        mProgressDialog = ProgressDialog.show(mActivity, getString(StringResources.dialog_progress_wait_title),
                getString(StringResources.dialog_password_reset));

        final UsernameLookupRequest usernameLookupRequest = new UsernameLookupRequest(mActivity, username);
        executeRequest(new ServiceClient<MessageResponse>(getActivity(), new PasswordResetCallback(this)),
                usernameLookupRequest);
    }

    private static void executeRequest(final ServiceClient<MessageResponse> service,
            final UsernameLookupRequest usernameLookupRequest) {
        service.execute(usernameLookupRequest);
    }

    /**
     * Shows the server's reset message with a single button and no extra handling.
     */
    final void showForgotPasswordMessageDialog(final String message) {
        new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(StringResources.dialog_set, null).show();
    }

    /**
     * Returns true for the custom id, DONE, or an Enter key-down, even when the login button is
     * disabled, so the key is consumed and nothing else acts on it.
     */
    @Override
    public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent) {
        final boolean handled;
        if (actionId == IME_ACTION_ID_CUSTOM || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null &&
                keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Checking isEnabled prevents a second login while setViewEnabled(false) is in effect
            // during a pending request.
            if (mButtonLogin.isEnabled()) {
                onClick(mButtonLogin);
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Order: validate, disable views, show menu, store checkbox, hide keyboard, then send; if
     * validation fails, nothing is changed except the field errors.
     */
    private void onLogin(final String username, final String password, final boolean isChecked) {
        if (!isUsernameAndPasswordValid(username, password)) {
            return;
        }

        setViewEnabled(false);

        getNavigationController().setMenuVisible(true);
        saveCheckboxState(isChecked);

        hideVirtualKeyboard();
        executeLoginRequest(username, password, isChecked);
    }

    /**
     * Check that the passed username and password are not empty and mark each empty field with an error.
     *
     * @param username of the user
     * @param password of the user
     */
    private boolean isUsernameAndPasswordValid(final String username, final String password) {
        // Both fields are always checked so both errors can appear at once; a value of only spaces
        // counts as filled.
        boolean usernameAndPasswordValid = true;
        // Check whether the username is set
        if (username == null || username.length() == 0) {
            mEditTextUsername.setError(mActivity.getResources().getString(StringResources.field_required));
            usernameAndPasswordValid = false;
        }
        if (password == null || password.length() == 0) {
            mEditTextPassword.setError(mActivity.getResources().getString(StringResources.field_required));
            usernameAndPasswordValid = false;
        }
        return usernameAndPasswordValid;
    }

    /**
     * Logs out only when the session is both authenticated and logged in, then shows the error
     * dialog for the given status.
     */
    protected void onWrongAuth(final HttpResponseStatus status) {
        if (MobileShopSession.isUserAuthenticated(getContext()) &&
                MobileShopSession.isLoggedIn(getContext())) {
            MobileShopSession.requestLogout(mActivity);
        }
        ErrorDialog.createForStatus(getActivity(), status).show();
    }

    /**
     * Returns early if either value is null; otherwise the views are disabled until
     * TConnectAuthorizeTask.onReset re-enables them and hides the menu again.
     */
    private void executeTConnectAuthorizeRequest(final String code, final String token) {
        if (code == null || token == null) {
            return;
        }

        getNavigationController().setMenuVisible(true);
        setViewEnabled(false);
        final AuthCode authCode = new AuthCode(code, token);

        final CreateTokenRequest request = new CreateTokenRequest(getActivity(), authCode);
        // mActivity is passed as both the ActionListener and the ResponseStatusListener the task's
        // constructor expects.
        new TConnectAuthorizeTask(this, getActivity(), mActivity, mActivity).execute(request);
    }

    /**
     * Hook called by TConnectAuthorizeTask after the session has stored the token, email and
     * names.
     */
    protected void onTConnectAuthorizeSuccessful(final String accessToken) {
        // Overwrite this if something more is needed
    }

    public void setTrackScreenIdent(final String trackScreenIdent) {
        mTrackScreenIdent = trackScreenIdent;
    }

    public void setTrackLoginButtonSuffix(final String trackLoginButtonSuffix) {
        mTrackLoginButtonSuffix = trackLoginButtonSuffix;
    }

    /** Execute a new login request with the given credentials. */
    protected void executeLoginRequest(final String username, final String password, final boolean isChecked) {
        // Success goes to LoginRequestTask.onSuccess and an unauthorized reply to
        // LoginUnauthorizedCallback (onPostLogin, then onWrongAuth with 401). Other errors go to
        // LoginErrorCallback, which also stores the username on 403.
        final CredentialsHolder credentials = new CredentialsHolder(username, password);
        final SettingsPostRequest login = SettingsPostRequest.create(getContext(), credentials);

        final ActionListener unauthorizedCallback = new LoginUnauthorizedCallback(this);
        final ResponseStatusListener errorCallback = new LoginErrorCallback(this, username);

        new LoginRequestTask(this, getContext(), unauthorizedCallback, errorCallback, username, isChecked)
                .execute(login);
    }

    /**
     * Called by LoginRequestTask after the session is logged in and onPostLogin has re-enabled the
     * views.
     */
    protected abstract void onLoginSuccessfull(final boolean isChecked);

    /**
     * Counterpart of onPostLogin: disables input and shows the menu while a request runs.
     */
    protected void onPreLogin() {
        setViewEnabled(false);
        getNavigationController().setMenuVisible(true);
    }

    /**
     * Re-enables input, hides the menu and enables the nav button; every shown login outcome
     * (success, unauthorized, error) calls it.
     */
    protected void onPostLogin() {
        setViewEnabled(true);
        getNavigationController().setMenuVisible(false);
        getNavigationController().setNavButtonEnabled(true);
    }

    /**
     * Implementation of an anonymous purchase.
     */
    protected abstract void doAnonymousPurchase();
}
