/*
 * Base fragment for the purchase flow. It restores a shared cart context provider from its
 * arguments, sends a checkout through ConfirmedPurchaseRequest run by BuyRequestHandler, and
 * routes the returned CheckoutContext. The routes are app handoff, browser or WebView payment,
 * payment parameter entry, customer data, cart summary errors or order completion. Screens it
 * starts report back through onActivityResult with a bundle holding the checkout body and provider
 * reference; retryBuyRequest uses that bundle to send the request again. A running request is
 * cancelled when state is saved and restarted in onViewCreated.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.payment.PaymentParameterFragment;
import de.rendavia.mticket.fragment.context.CartContext;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.fragment.ticketlist.TicketStatus;
import de.rendavia.mticket.model.IdentifiedItem;
import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.mticket.model.checkout.Checkout;
import de.rendavia.mticket.model.checkout.CheckoutContext;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.model.layout.AuthLayout;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.ActionListener;
import app.storage.AppPrefs;
import app.storage.BackendConfigRegistry;
import app.storage.BrowserHelper;
import app.storage.CartSummaryFragment;
import app.storage.ConfirmedPurchaseRequest;
import app.storage.CreditTable;
import app.storage.CustomerDataFragment;
import app.storage.DefaultValues;
import app.storage.LocationTable;
import app.storage.PaymentWebViewFragment;
import app.storage.ProductFragment;
import app.storage.ProductListFragment;
import app.storage.StringResources;
import app.storage.TicketDatabase;
import app.storage.ViewIds2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BuyFlowFragment extends BaseTickeosFragment {

  private static final String TAG = BuyFlowFragment.class.getSimpleName();
  private static final String T_SALE_EVENT = "purchaseFinished";

  /**
   * Argument key under which FragmentManager.putFragment stores a reference to the provider
   * fragment, so it can be looked up again after the fragment is re-created.
   */
  private static final String ARG_CONTEXT_FRAGMENT = BuyFlowFragment.class.getName()
      + ".CONTEXT_FRAGMENT";
  /**
   * Saved-state flag set only when a request was still running at save time; onViewCreated needs
   * it together with the body key below.
   */
  private static final String KEY_REQUEST_PENDING = BuyFlowFragment.class.getName()
      + ".REQUEST_PENDING";
  private static final String KEY_BUY_REQUEST_BODY = BuyFlowFragment.class.getName()
      + ".BUY_REQUEST_BODY";
  private static final String ARG_PAGE = ProductListFragment.class.getName() + ".PAGE";
  /**
   * Request codes passed with setTargetFragment or openWithCallback; onActivityResult picks its
   * branch by these values.
   */
  protected static final int REQUEST_BUY_BY_DONE_URL = 27;
  protected static final int REQUEST_MOBILEPAY_PAYMENT = 28;
  private static final int REQUEST_BROWSER_BUY = 24;
  private static final int REQUEST_BUY_CUSTOMER_DATA_MISSING = 25;
  private static final int REQUEST_PAYMENT_PARAMETER = 26;
  public static final int REQUEST_FIRST_SUB = 29;
  /**
   * Keys inside the extras bundle that carry the checkout body and the provider reference out to a
   * launched screen and back into retryBuyRequest.
   */
  private static final String EXTRA_BUY_BODY = BuyFlowFragment.class.getName()
      + ".BUY_BODY";
  private static final String EXTRA_BUY_CONTEXT = BuyFlowFragment.class.getName()
      + ".BUY_CONTEXT";
  /**
   * Provider whose CartContext backs every cart getter and setter below; it can stay null if
   * onCreate finds no provider.
   */
  private CartContextProvider mConFragment;
  private ProgressDialog mPurchaseDialog;
  /**
   * Task returned by BuyRequestHandler.execute; kept so onSaveInstanceState can check whether it
   * is still running and cancel it.
   */
  private ServiceRequestTask<CheckoutContext> mRequestHandler;
  /**
   * Last checkout sent by executeBuyRequest; saved with the pending flag so the same body can be
   * resent.
   */
  private Checkout mBuyRequestBody;
  /**
   * flag that indicates, if the fragment is currently resumed
   */
  private boolean mResumed;

  public BuyFlowFragment() {
    super();
  }

  /**
   * The provider must be non-null and must return itself from getFragment(). It must also be
   * attached to a fragment manager, because that manager records the reference.
   */
  public BuyFlowFragment(CartContextProvider conFrag) {
    super();
    if (conFrag == null) {
      throw new NullPointerException("conFrag == null");
    }
    Bundle args = new Bundle();
    final Fragment frag = conFrag.getFragment();
    // The provider has to be a fragment in its own right, because only a Fragment can be stored
    // with putFragment.
    if (frag != conFrag) {
      throw new IllegalStateException("frag != conFrag");
    }
    frag.getFragmentManager().putFragment(args, ARG_CONTEXT_FRAGMENT, frag);
    setArguments(args);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "onCreate() this=" + this);

    FragmentManager fm = getFragmentManager();
    Bundle args = getArguments();
    // Looks up the provider reference written by the constructor through the same fragment
    // manager.
    final Fragment frag = fm.getFragment(args, ARG_CONTEXT_FRAGMENT);
    Log.d(TAG, "onCreate frag=" + frag);

    // If the stored fragment is not itself a provider, the provider of its parent BuyFlowFragment
    // is used; with neither, mConFragment stays null and getCartPriceRequestBody returns null.
    if (frag instanceof CartContextProvider) {
      mConFragment = (CartContextProvider) frag;
    } else {
      Fragment parent = frag.getParentFragment();
      if (parent != null && parent instanceof BuyFlowFragment) {
        BuyFlowFragment appFrag = (BuyFlowFragment) parent;
        mConFragment = appFrag.getConFragment();
      }
    }

    // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
    // fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // resume request if coming from a onSaveInstance
    if (savedInstanceState != null
        && savedInstanceState.getBoolean(KEY_REQUEST_PENDING, false)
        && savedInstanceState.containsKey(KEY_BUY_REQUEST_BODY)) {
      Checkout requestBody = savedInstanceState.getParcelable(KEY_BUY_REQUEST_BODY);
      // onCreate has already run at this point, so getConFragment returns the provider restored
      // there.
      executeBuyRequest(getConFragment(), requestBody);
    }

  }

  @Override
  public void onStart() {
    super.onStart();

    final Transaction requestBody = getCartPriceRequestBody();
    // The menu is rebuilt only when the cart holds a price request; onPrepareOptionsMenu then runs
    // and hides the cart action.
    if (requestBody != null) {
      ActivityCompat.invalidateOptionsMenu(getActivity());
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // triggerPurchaseDialog reads this flag and dismisses the progress dialog only while it is
    // true.
    mResumed = true;
  }

  @Override
  public void onPause() {
    mResumed = false;
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Closes a progress dialog that is still showing, because triggerPurchaseDialog(false) skips
    // dismissal while the fragment is not resumed.
    if (mPurchaseDialog != null && mPurchaseDialog.isShowing()) {
      mPurchaseDialog.dismiss();
    }
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    //if a request is running, this is the time to cancel it and store its state
    if (mRequestHandler != null && mRequestHandler.isRunning()) {
      mRequestHandler.cancel();
      outState.putBoolean(KEY_REQUEST_PENDING, true);
      // Stores the body kept by executeBuyRequest so onViewCreated can call executeBuyRequest
      // again with it.
      outState.putParcelable(KEY_BUY_REQUEST_BODY, mBuyRequestBody);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    final MenuItem cartItem = menu.findItem(ViewIds2.action_cart);

    if (cartItem != null) {
      getCartPriceRequestBody();
      BackendManager.getActiveBackend();
      // The cart action is always hidden here, whatever the call above returns.
      cartItem.setVisible(false);
    }

    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    int id = item.getItemId();

    // The cart action opens or returns to the summary and consumes the event by returning true.
    if (id == ViewIds2.action_cart) {
      showSummaryFragment();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every handled branch acts only on RESULT_OK and expects data to carry the EXTRA_EXTRAS
    // bundle packed by putBuyData.
    if (requestCode == REQUEST_BROWSER_BUY) {
      if (resultCode == Activity.RESULT_OK) {
        Bundle requestData = data.getParcelableExtra(EXTRA_EXTRAS);
        retryBuyRequest(requestData);
      }
    } else if (requestCode == REQUEST_BUY_BY_DONE_URL) {
      // The activity receives the returned intent whatever the result code; only a successful
      // result resends the purchase.
      mActivity.handleIntent(data);
      if (resultCode == Activity.RESULT_OK) {

        Bundle requestData = data.getParcelableExtra(EXTRA_EXTRAS);
        Bundle paypalCallbackExtras = data
            .getBundleExtra(TickeosActivity.EXTRA_DATA);
        // A bundle under TickeosActivity.EXTRA_DATA, when present, replaces the EXTRA_EXTRAS
        // bundle as the source for the retry.
        if (paypalCallbackExtras != null) {
          requestData = paypalCallbackExtras;
        }
        retryBuyRequest(requestData);
      }
    } else if (requestCode == REQUEST_BUY_CUSTOMER_DATA_MISSING
        || requestCode == REQUEST_PAYMENT_PARAMETER) {
      if (resultCode == Activity.RESULT_OK) {
        Bundle requestData = data.getParcelableExtra(EXTRA_EXTRAS);
        retryBuyRequest(requestData);
      }
    } else if (requestCode == REQUEST_MOBILEPAY_PAYMENT) {
      // nothing to do here
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Reads back what putBuyData stored, the checkout body and the provider reference, through this
   * fragment's manager, then sends the same purchase again.
   */
  private void retryBuyRequest(Bundle extras) {
    Checkout requestBody = extras.getParcelable(EXTRA_BUY_BODY);
    FragmentManager fm = getFragmentManager();
    CartContextProvider context = (CartContextProvider) fm.getFragment(extras,
        EXTRA_BUY_CONTEXT);
    executeBuyRequest(context, requestBody);
  }

  public CartContextProvider getConFragment() {
    return mConFragment;
  }

  /**
   * Unlike the other cart accessors, this one returns null when there is no provider instead of
   * dereferencing it.
   */
  public Transaction getCartPriceRequestBody() {
    Transaction result = null;
    CartContextProvider conFrag = getConFragment();
    if (conFrag != null) {
      CartContext cartContext = conFrag.getCartContext();
      result = cartContext.getCartPriceRequestBody();
    }
    return result;
  }

  /**
   * These accessors all delegate to the provider's CartContext, so every fragment sharing that
   * provider sees the same cart, payment and sign-in type.
   */
  public void setCartPriceRequestBody(Transaction requestBody) {
    CartContextProvider conFrag = getConFragment();
    CartContext cartContext = conFrag.getCartContext();
    cartContext.setCartPriceRequestBody(requestBody);
  }

  public TransactionResult getCartPriceResponse() {
    CartContextProvider conFrag = getConFragment();
    CartContext cartContext = conFrag.getCartContext();
    return cartContext.getCartPriceResponse();
  }

  public void setCartPriceResponse(TransactionResult cartPriceResponseBody) {
    CartContextProvider conFrag = getConFragment();
    CartContext cartContext = conFrag.getCartContext();
    final Context context = getContext();
    // The response is stored together with this fragment's Context.
    cartContext.setCartPriceResponse(cartPriceResponseBody, context);
  }

  public PaymentMethod getPayment() {
    final CartContextProvider conFrag = getConFragment();
    final CartContext cartContext = conFrag.getCartContext();
    return cartContext.getPayment();
  }

  public void setPayment(final PaymentMethod payment) {
    final CartContextProvider conFrag = getConFragment();
    final CartContext cartContext = conFrag.getCartContext();
    cartContext.setPayment(payment);
  }

  public MobileShopAuthType getCartAuthType() {
    final CartContextProvider conFrag = getConFragment();
    final CartContext cartContext = conFrag.getCartContext();
    return cartContext.getAuthType();
  }

  public void setCartAuthType(final MobileShopAuthType authType) {
    final CartContextProvider conFrag = getConFragment();
    final CartContext cartContext = conFrag.getCartContext();
    cartContext.setAuthType(authType);
  }

  /**
   * Empties the cart through the provider; handleProductBuyInfo calls it after a successful order.
   */
  public void clearCartData() {
    CartContextProvider conFrag = getConFragment();
    conFrag.clearCart();
  }

  public void executeBuyRequest(final CartContextProvider conFrag,
      final Checkout requestBody) {

    // Zur Sicherheit überprüfen, ob überhaupt Produkte im Request enthalten
    // sind
    if (!(requestBody.getProducts().size() > 0)) {
      // A checkout with an empty product list is rejected here, before any dialog is shown or
      // request is sent.
      throw new IllegalArgumentException("Missing products in buy request");
    }

    // Remembered so that onSaveInstanceState can save it if the request is still running.
    mBuyRequestBody = requestBody;

    // Order matters: triggerPurchaseDialog re-enables navigation, so onPreRequest must follow it
    // to leave navigation disabled while the request runs.
    triggerPurchaseDialog(true);

    onPreRequest();

    ConfirmedPurchaseRequest serviceRequest =
        new ConfirmedPurchaseRequest(getActivity(), requestBody);
    // The request is prepared before it is handed to the task.
    serviceRequest.prepare();

    // AuthCheckCallback goes in as the task's action listener and the activity as its
    // response-status listener, both bound to this provider and body.
    ActionListener successCallback = new AuthCheckCallback(this, conFrag, requestBody);

    BuyRequestHandler requestCallback =
        new BuyRequestHandler(this, getActivity(), successCallback, mActivity,
            conFrag, requestBody);

    // The returned task is kept so a running request can be cancelled when state is saved.
    mRequestHandler = requestCallback.execute(serviceRequest);

  }
  /**
   * Hooks around a request; onPostRequest is called from BuyRequestHandler.onReset, and subclasses
   * can override both.
   */
  protected void onPreRequest() {
    getNavigationController().setNavButtonEnabled(false);
  }

  protected void onPostRequest() {
    getNavigationController().setNavButtonEnabled(true);
  }

  /**
   * Routes the checkout result by priority: app, then browser, then payment object; then, if there
   * are no general, payment or consent errors, product errors, account errors, successful order,
   * or unknown error. Otherwise it collects the errors. For example, a result with both a browser
   * redirect and product errors only opens the browser.
   */
  public void handleProductBuyInfo(final CartContextProvider conFrag,
      final Checkout requestBody,
      final CheckoutContext checkoutContext) {

    //disable locking
    getNavigationController().setNavButtonEnabled(true);

    triggerPurchaseDialog(false);
    // A confirmation is required only when the result names neither a browser nor an app; the
    // stored confirmation is then reset.
    final boolean confirmRequired = !checkoutContext.hasBrowser()
        && !checkoutContext.hasApp();

    if (confirmRequired) {
      MobileShopSession.resetPurchaseConfirmed(getActivity(), false);
    }

    if (checkoutContext.hasApp()) {
      final IdentifiedItem app = checkoutContext.getApp();
      this.handleAppData(app, checkoutContext);
    }
    // redirect to browser if available
    else if (checkoutContext.hasBrowser()) {
      final PaymentRedirect browser = checkoutContext.getBrowser();
      this.handleBrowserData(browser, requestBody, conFrag);
    }
    else if (checkoutContext.getPaymentObject() != null) {
      final PaymentMethod payment = checkoutContext.getPaymentObject();
      this.addPayment(payment, requestBody);
    }
    else if (!(checkoutContext.hasErrors()
        || checkoutContext.hasPaymentErrors()
        || checkoutContext.hasCustomerConsentErrors())) {

      // Product errors go to the cart tab's product fragment; if that fragment does not exist,
      // nothing is shown.
      if (checkoutContext.hasProductErrors()) {
        final CartTabFragment tabFrag = mActivity.getTabFragment();
        final ProductFragment cartFrag = tabFrag.getCartFragment();
        if (cartFrag != null) {

          /** we activate that tab to actually see if there is a message */
          tabFrag.showTab(ProductFragment.TAG);

          final List<ValidationError> productErrors = checkoutContext
              .getProductErrors();
          cartFrag.onCartPriceAvailable(productErrors);
        }
      } else if (checkoutContext.hasAccountErrors()) {
        // if required customer data is missing, show the customer data
        // fragment
        final AuthLayout layout = new AuthLayout(checkoutContext.getAccountFields());
        final ArrayList<ValidationError> errors =
            new ArrayList<>(checkoutContext.getAccountErrors());
        final CustomerDataFragment frag =
            new CustomerDataFragment(errors, layout);

        // The target request code sends the customer data result to the
        // REQUEST_BUY_CUSTOMER_DATA_MISSING branch of onActivityResult, which retries using the
        // bundle packed below.
        frag.setTargetFragment(this, REQUEST_BUY_CUSTOMER_DATA_MISSING);

        Bundle savedDialogData = new Bundle();
        putBuyData(conFrag, requestBody, savedDialogData);

        Bundle args = frag.initArguments();
        args.putParcelable(EXTRA_EXTRAS, savedDialogData);

        startFragment(frag, null);
      } else if (checkoutContext.getOrder() != null
          && checkoutContext.getOrder().isSuccessful()) {
        BackendConfigRegistry.getBackendConfig();

        // store locations, empty cart and select the valid tickets tab
        requestBody.getProductList();
        // A successful order stores the checkout's locations, clears the cart, replaces the stored
        // credits and notifies the tab fragment and library in that order.
        new LocationTable(getActivity(),
            TicketDatabase.getInstance(getActivity()))
            .insertLocations(requestBody);
        // The valid-tickets tab is remembered as the last active tab only when the order returned
        // tickets.
        if (checkoutContext.getOrder().getTickets() != null) {
          final TicketStatus status = TicketStatus.VALID;
          AppPrefs
              .putInteger(getActivity(), MobileShopPrefKey.LAST_ACTIVE_TAB,
                  Integer.valueOf(status.getValue()));
        }
        clearCartData();

        // Credits are kept per backend, keyed by the active backend's id.
        final String backendId = BackendManager.getActiveBackend().getId();
        new CreditTable(getActivity(),
            TicketDatabase.getInstance(getActivity()), backendId)
            .replaceList(checkoutContext.getCredits());

        mActivity.getTabFragment().onPurchaseFinished();

        LibraryManager.notifyPurchaseFinished();
      } else {
        // Reached when no route applies and no successful order came back.
        final HttpResponseStatus status = new HttpResponseStatus(HttpResponseStatus.UNKNOWN_ERROR);
        ErrorDialog.createForStatus(getActivity(), status).show();
      }
    } else {
      // Errors are collected in this order: general, then payment, then customer consent.
      ArrayList<ValidationError> pendingItemList = new ArrayList<>();
      pendingItemList.addAll(checkoutContext.getErrors());
      pendingItemList.addAll(checkoutContext.getPaymentErrors());
      pendingItemList.addAll(checkoutContext.getCustomerConsentErrors());

      final CartTabFragment tabs = mActivity.getTabFragment();
      final CartSummaryFragment summaryFragment = tabs.getSummaryFragment();

      // either we add the summary fragment to the warenkorb
      // or we attach an existing fragment that needs update
      if (summaryFragment != null) {
        summaryFragment.setPendingItems(pendingItemList);
        // A visible summary applies the items at once; otherwise its tab is shown and the items
        // stay pending on the fragment.
        if (summaryFragment.isVisible()) {
          summaryFragment.applyPendingItems();
        } else {
          tabs.showTab(CartSummaryFragment.TAG);
        }
      } else {
        // With no summary fragment yet, a new one is built on the same provider and started with
        // the items already set.
        final CartSummaryFragment frag = new CartSummaryFragment(conFrag);
        frag.setPendingItems(pendingItemList);
        startFragment(frag, CartSummaryFragment.TAG);
      }
    }
  }

  /**
   * Packs the checkout body and a fragment-manager reference to the provider, the two values
   * retryBuyRequest reads back.
   */
  protected void putBuyData(CartContextProvider conFrag, Checkout requestBody,
      Bundle savedDialogData) {
    savedDialogData.putParcelable(EXTRA_BUY_BODY, requestBody);
    Fragment cf = conFrag.getFragment();
    FragmentManager fm = getFragmentManager();
    fm.putFragment(savedDialogData, EXTRA_BUY_CONTEXT, cf);
  }

  // Warenkorb öffnen
  protected void showSummaryFragment() {
    // is this our cart? then go back
    if (getTargetFragment() instanceof CartSummaryFragment) {
      getEosFragmentManager().popBack();
    } else {
      final CartSummaryFragment frag;

      // An existing summary fragment is brought to front through its tab; otherwise a new one is
      // built for this fragment's provider and shown under the same tag.
      final CartTabFragment cartTab = mActivity.getTabFragment();
      frag = cartTab.getSummaryFragment();

      if (frag != null) {
        // activate the existing cartFrag
        mActivity.getTabFragment().showTab(CartSummaryFragment.TAG);
      } else {
        // create a fresh cart fragment and replace the previous one
        final CartContextProvider conFrag = getConFragment();
        final CartSummaryFragment cartSummaryFragment = new CartSummaryFragment(conFrag);
        mActivity.getTabFragment()
            .showFragment(cartSummaryFragment, CartSummaryFragment.TAG);
      }
    }
  }

  // Bezahl-Funktionen
  public void handleBrowserData(PaymentRedirect browserData,
      Checkout requestBody,
      CartContextProvider conFrag) {
    // The buy data is packed before branching so both the external browser path and the WebView
    // path can return it.
    Bundle savedDialogData = new Bundle();
    putBuyData(conFrag, requestBody, savedDialogData);

    // Only the type "browser" opens an external browser; every other type opens the payment page
    // in a WebView fragment.
    if ("browser".equals(browserData.getType())) {

      if (browserData.getPaypalToken() != null) {
        browserData.getPaypalToken();
        DefaultValues.clearState();
      }

      // The done URL callback is registered before the browser starts, so the return comes back as
      // REQUEST_BUY_BY_DONE_URL with the packed buy data.
      final Uri doneUrl = requestBody.getDoneUrl();
      if (doneUrl != null) {
        mActivity.openWithCallback(doneUrl, this, REQUEST_BUY_BY_DONE_URL, savedDialogData);
      }

      final String redirectUrl = browserData.getRedirectUrl();
      Uri uri = Uri.parse(redirectUrl);
      BrowserHelper.startBrowser(getActivity(), uri);
    } else {
      // WebView
      Uri uri =
          mActivity
              .buildBrowserUri(browserData, this,
                  REQUEST_BROWSER_BUY,
                  requestBody);
      String title = getString(StringResources.headline_payment_list);
      String reqDoneUrl = browserData.getDoneUrl();
      String reqCancelUrl = browserData.getCancelUrl();
      PaymentWebViewFragment frag =
          new PaymentWebViewFragment(uri.toString(),
              reqDoneUrl, reqCancelUrl, title, true);
      Bundle arg = frag.initArguments();
      arg.putParcelable(EXTRA_EXTRAS,
          savedDialogData);
      frag.setTargetFragment(this, REQUEST_BUY_BY_DONE_URL);
      mActivity.getTabFragment().showFragment(frag, PaymentWebViewFragment.TAG);
    }
  }

  /**
   * Called from handleProductBuyInfo when the checkout names an app; subclasses can override it.
   */
  protected void handleAppData(IdentifiedItem app, CheckoutContext checkoutContext) {
    "mobile_pay".equals(app.getId());
  }

  /**
   * A stored payment method leads to no action here; an unstored one opens the parameter screen if
   * it has layout blocks, otherwise a generic error dialog.
   */
  private void addPayment(final PaymentMethod payment,
      final Checkout requestBody) {
    final boolean isStored = payment.isStored();
    if (!isStored) {
      final boolean hasLayout = payment.hasLayoutBlocks();
      final boolean needsShowPayment = hasLayout;
      if (needsShowPayment) {
        showPaymentParameterFragment(payment, requestBody);
      } else {
        // show the standard error message
        final String message =
            getString(StringResources.error_unknown_error_occured);
        ErrorDialog.createWithMessage(getContext(), message).show();
      }
    }
  }

  private void showPaymentParameterFragment(final PaymentMethod payment,
      final Checkout requestBody) {
    CartContextProvider conFrag = getConFragment();

    final boolean hasCreditCardInfo = true;
    PaymentParameterFragment frag = new PaymentParameterFragment(conFrag,
        payment, hasCreditCardInfo, requestBody);

    Bundle savedDialogData = new Bundle();
    // This bundle carries only the checkout body and travels through the fragment's arguments
    // under EXTRA_EXTRAS.
    savedDialogData.putParcelable(EXTRA_BUY_BODY, requestBody);

    Bundle arg = frag.initArguments();
    arg.putParcelable(EXTRA_EXTRAS,
        savedDialogData);

    // The result returns through the REQUEST_PAYMENT_PARAMETER branch of onActivityResult, and the
    // back stack lets the user return to this screen.
    frag.setTargetFragment(this, REQUEST_PAYMENT_PARAMETER);
    getEosFragmentManager().replaceWithBackStack(frag, PaymentParameterFragment.TAG);
  }

  public void triggerPurchaseDialog(final boolean enable) {
    // Navigation is always re-enabled first, whichever way the dialog is toggled.
    getNavigationController().setNavButtonEnabled(true);

    if (enable) {
      String t =
          getResources().getString(StringResources.dialog_progress_wait_title);
      String msg =
          getResources().getString(StringResources.dialog_progress_wait_purchase);

      final Context context = getContext();
      // ProgressDialog.show creates and displays the dialog in one step; the reference is kept for
      // dismissal here or in onDestroy.
      mPurchaseDialog = ProgressDialog.show(context, t, msg);
    } else if (mPurchaseDialog != null && mResumed) {
      // only dismiss while the fragment is resumed
      mPurchaseDialog.dismiss();
    }
  }

  public void onMobilePayResultSuccess(String paymentId, String iban, String tokenRef,
      final BigDecimal amount, final Intent intent) {

    // The intent carries the same EXTRA_EXTRAS buy data bundle, and the purchase is resent from
    // it.
    Bundle extra = intent.getParcelableExtra(EXTRA_EXTRAS);

    retryBuyRequest(extra);
  }

  public void onMobilePayResultCancel() {
    // right now we do not react on cancelling
  }

  public void onMobilePayResultFailure(final int errorCode, final String message,
      final String debugMessage) {
    ErrorDialog.createWithMessage(getContext(), message).create().show();
  }
}
