/*
 * Shows the priced cart as a form built from layout blocks, lets the user pick a payment and edit
 * fields, and starts the purchase. requestCartPrice sends the request cart, the vouchers entered
 * in the form and the last transaction key through CartPriceTask. applyCartPriceResponse then
 * stores the result, rebuilds the form, aligns the request cart with it and shows errors. The
 * request body, priced response and payment come from the BuyFlowFragment base; the listener
 * classes reach into this fragment's package-private fields. Field values survive view recreation
 * as JSON in cartJson and the saved-instance bundle, and are refilled after each rebuild.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.DialogActionListener;
import de.rendavia.mticket.DialogResultListener;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.InAppDialog;
import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.SessionManager;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.ResourceChangeListener;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.payment.PaymentUrlHelper;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.resourceloader.FeatureRegistry;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.model.cart.Cart;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.mticket.model.checkout.Checkout;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.view.FieldBlockView;
import de.rendavia.mticket.view.FieldKey;
import de.rendavia.mticket.view.FieldManager;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.LayoutFieldViewListener;
import de.rendavia.mticket.view.SimpleFieldManager;
import de.rendavia.mticket.view.TotalRowInserter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CartSummaryFragment extends BuyFlowFragment implements DialogActionListener, DialogResultListener, ResourceChangeListener, LayoutFieldViewListener, DialogListener, ResponseStatusListener {
    public static final String TAG = CartSummaryFragment.class.getSimpleName();

    /**
     * Key of the payment-method field looked up after each rebuild; hidden payment fields use the
     * same block index and group with other names.
     */
    private final static FieldKey paymentMethodKey = new FieldKey(0, "payment_method", "Pan");
    /**
     * Bundle key for the JSON snapshot of field values, prefixed with the full class name so it
     * stays distinct from other bundle keys.
     */
    private static final String jsonFieldsKey = CartSummaryFragment.class.getName() + ".jsonFields";
    ScrollView scrollView;
    FieldManager fieldHandler;
    /**
     * Last purchase request built by confirmPurchase; onRetry resends it unchanged.
     */
    Checkout buyRequest;
    ProgressDialog progressDialog;
    /**
     * Latest pricing task; CartPriceTask compares itself with this reference to decide whether its
     * reset still applies.
     */
    ServiceRequestTask<TransactionResult> cartPriceTask;
    /**
     * True while rebuildSummary replaces the field views, so onFieldChanged does not reprice
     * during a rebuild; it starts true and stays true until a rebuild finds a priced response.
     */
    private boolean isUpdating = true;
    private ArrayList<FieldBlockView> itemViews = new ArrayList<>();
    private HttpErrorHandler httpStatusHandler;
    /**
     * Snapshot of field values taken in onStop and onSaveInstanceState, refilled into the new
     * fields when the view is recreated.
     */
    private JsonObject cartJson;
    /**
     * Validation errors handed in by setPendingItems, shown on the next onStart and dropped in
     * onStop.
     */
    private ArrayList<ValidationError> pendingItems;
    private LinearLayout messagesPanel;

    public CartSummaryFragment() {

    }

    public CartSummaryFragment(CartContextProvider conFragment) {
        super(conFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpStatusHandler = new HttpErrorHandler(getContext(), getEosFragmentManager(), getConFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        scrollView = (ScrollView) inflater.inflate(R.layout.fragment_summary, container, false);
        messagesPanel = (LinearLayout) scrollView.findViewById(ViewIds2.messages_panel);
        // The bundle is read only when cartJson is null, that is after the instance itself was
        // recreated; an instance that lived on keeps the snapshot taken in onStop.
        if (savedInstanceState != null && cartJson == null && savedInstanceState.containsKey(jsonFieldsKey)) {
            String json = savedInstanceState.getString(jsonFieldsKey);
            JsonParser jsonParser = new JsonParser();
            cartJson = (JsonObject) jsonParser.parse(json);
        }
        // Captured before rebuildSummary, which replaces fieldHandler and with it the values the
        // old fields held; they are refilled right after.
        JsonObject preservedObjects = cartJson;
        rebuildSummary();
        if (preservedObjects != null && fieldHandler != null && preservedObjects != null) {
            fieldHandler.fillFields(preservedObjects);
        }
        // Restore Payment
        fillPaymentFields(getPayment());
        // Errors of the stored response are shown last, once the new fields exist to carry them.
        showCartPrice(getCartPriceResponse());
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pending validation errors need the field views built in onCreateView, so they are
        // applied here rather than when they are set.
        applyPendingItems();
        showInlineCart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results that arrived while the fragment was not resumed were deferred by
        // onActivityResult and are handed back here.
        replayDeferredActivityResults();
    }

    @Override
    public void onAttach(Context context) {
        // Registered with LibraryManager only from attach until detach, the span in which
        // onDownloaded may refresh the payment logo.
        LibraryManager.addChangeListener(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LibraryManager.removeChangeListener(this);
    }

    @Override
    public void onStop() {
        // Errors are cleared so a later restart does not show them again, and field values are
        // snapshotted because the views may be destroyed before the fragment returns.
        pendingItems = null;
        cartJson = buildSummaryJson(true);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A progress dialog still showing at destroy is dismissed so it does not outlive the
        // fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The snapshot is rebuilt from the live fields, serialized with the shared Gson and read
        // back by onCreateView under jsonFieldsKey.
        cartJson = buildSummaryJson(true);
        String json = GsonProvider.getGson().toJson(cartJson);
        outState.putString(jsonFieldsKey, json);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving while the fragment is not resumed are deferred, since the handling
        // below reads the field views and builds a buy request.
        if (!isResumed()) {
            deferActivityResult(requestCode, resultCode, data);
            return;
        }
        // Codes 29 and 31 are consumed here and never reach the base class; code 29 only logs when
        // no field handler exists.
        switch (requestCode) {
            case 29:
                if (fieldHandler == null) {
                    LogUtils.logErrorMessage(TAG, "onActivityResult: cardio: fieldhandler == null");
                }
                return;
            case 31:
                return;
        }
        // For code 28 with result data, the current buy data filled from the cart is attached
        // under EXTRA_EXTRAS before the base class handles the result; this needs the request body
        // and priced cart to exist.
        if (requestCode == 28 && data != null) {
            Bundle extras = new Bundle();
            putBuyData(getConFragment(), buildBuyRequest(true),extras);
            data.putExtra(EXTRA_EXTRAS, extras);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 30 is inspected, for a denied camera permission in the first slot;
        // every code is then passed on to the base class.
        switch (requestCode) {
            case 30:
                // If request is cancelled, the result arrays are empty.
                if (permissions.length > 0 && "android.permission.CAMERA".equals(permissions[0])
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    getActivity();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean checkAuthChanged() {
        // When the base class reports an auth change, this returns true with nothing else done.
        // Otherwise, if the session auth type differs from the one recorded with the last priced
        // cart, the chosen payment is dropped and the cart repriced, and false is still returned.
        boolean reset;
        if (super.checkAuthChanged()) {
            reset = true;
        } else {
            reset = false;
            if (MobileShopSession.getAuthType(getContext()) != getCartAuthType()) {
                setPayment(null);
                requestCartPrice();
            }
        }
        return reset;
    }

    /**
     * Binds only the first campaign filtered for the "inline_cart" placement into the messages
     * panel, and hides the panel when the filter yields null or an empty list.
     */
    private void showInlineCart() {
        List<InAppMessage> filteredDialogs = SessionManager.getInstance().filterCampaigns(getContext(), "inline_cart");
        if(filteredDialogs ==null || filteredDialogs.size() == 0) {
            messagesPanel.setVisibility(View.GONE);
            return;
        }
        messagesPanel.setVisibility(View.VISIBLE);
        InAppDialog inAppDialog = new InAppDialog();
        inAppDialog.setListener(this);
        inAppDialog.bindTextDialog(getContext(), filteredDialogs.get(0), messagesPanel);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both menus are inflated into the same menu; onPrepareOptionsMenu then decides which of
        // their items are visible.
        inflater.inflate(R.menu.summary, menu);
        inflater.inflate(R.menu.cardio, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        BackendManager.getActiveBackend().hasSeatReservation();
        LibraryManager.getProductListIntent();
        BackendManager.getActiveBackend().supportsHeaderCache();
        BackendManager.getActiveBackend().hasProductList();

        // The cart add and cart clear items are hidden on every prepare.
        menu.findItem(ViewIds2.action_cart_add).setVisible(false);

        menu.findItem(ViewIds2.action_cart_clear).setVisible(false);

        // The card-scan item may be absent from the menu, so it is null-checked before being
        // hidden.
        MenuItem menuItem = menu.findItem(ViewIds2.action_cardio);
        if (menuItem != null) {
            FeatureRegistry.isClassAvailable("io.card.payment.CardIOActivity");
            // Card scanning stays hidden even when card.io is available
            menuItem.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        /** Backend Configuration **/
        Backend activeBackend = BackendManager.getActiveBackend();

        // A product-list intent from LibraryManager, when present, takes precedence over in-app
        // navigation and is started as an external activity.
        if (id == ViewIds2.action_cart_add) {
            handled = true;
            BackendConfigRegistry.getBackendConfig();
            Intent productListIntent = LibraryManager.getProductListIntent();
            if (productListIntent != null) {
                startExternalActivity(productListIntent);
            } else {
                activeBackend.supportsHeaderCache();
                activeBackend.hasProductList();
                // When this fragment's target is a ProductListFragment, popping the back stack
                // returns to it instead of stacking a second list; otherwise a new tab fragment is
                // pushed with origin "direct".
                if (getTargetFragment() instanceof ProductListFragment)
                    getEosFragmentManager().popBack();
                else {
                    BackendManager.getActiveBackend().supportsRefund();
                    ProductListFragment.ProductTabsFragment pagerFragment = new ProductListFragment.ProductTabsFragment(getConFragment());
                    pagerFragment.initArguments().putString("origin", "direct");
                    getEosFragmentManager().replaceWithBackStack(pagerFragment, ProductListFragment.ProductTabsFragment.TAG);
                }
            }
        } else if (id == ViewIds2.action_cart_clear) {
            handled = true;
            BackendConfigRegistry.getBackendConfig();
            // Clearing goes through a confirmation dialog: only the positive button acts, through
            // CartClearListener, and the negative button just closes it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(StringResources.dialog_cart_clear_title)
                    .setMessage(StringResources.dialog_cart_clear)
                    .setPositiveButton(StringResources.dialog_set, new CartClearListener(this))
                    .setNegativeButton(StringResources.dialog_cancel,null);
            AlertDialog dialog = alertDialog.create();
            dialog.show();
        } else if (id == ViewIds2.action_cardio) {
            // The card-scan item is consumed without further action so the base class does not
            // receive it.
            handled = true;
        }
        if (!handled) {
            // Let base class do its thing
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Called after a ticket template resource has been downloaded. If the payment
     * method logo is downloaded from resource server the payment fragment is
     * informed to update payment method icon.
     *
     * @param resource
     */
    @Override
    public final void onDownloaded(TicketResource resource, File file) {
        // getPayment() is checked first because the identifier comparison dereferences it; only a
        // download matching the selected payment's logo resource triggers a refill.
        if (getPayment() != null && resource.getIdentifier().equals(getPayment().getLogoResourceIdentifier())) {
            fillPaymentFields(getPayment());
        }
    }

    @Override
    public final void onDownloadsFinished() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public void setPayment(PaymentMethod payment) {
        // Every payment change is pushed into the form at once; with no field handler yet the fill
        // is skipped, and onCreateView or the next priced response repeats it.
        super.setPayment(payment);
        fillPaymentFields(payment);
    }

    private void fillPaymentFields(PaymentMethod payment) {
        // The nested object mirrors the form's grouping, so fillFields receives {"payment_method":
        // {"payment_choice": <payment as JSON>}}; nothing is filled before a field handler exists.
        if (fieldHandler != null) {
            // Update payment method icon
            JsonObject paymentMethod = new JsonObject();

            JsonObject paymentChoice = new JsonObject();
            paymentChoice.add("payment_choice", GsonProvider.getGson().toJsonTree(payment));

            paymentMethod.add("payment_method", paymentChoice);

            fieldHandler.fillFields(paymentMethod);
        }

        if (fieldHandler != null) {
            // Update hidden fields
            Map<String, String> arguments = new HashMap<>();
            // PaymentUrlHelper fills the map with return URLs for this payment. Each key names a
            // hidden field in block 0 of the payment_method group; keys with no matching field are
            // only logged.
            PaymentUrlHelper.addReturnUrls(mActivity, payment, arguments);
            for (Map.Entry<String, String> entry : arguments.entrySet()) {
                LayoutFieldView field = fieldHandler.findField(new FieldKey(0, "payment_method", entry.getKey()));
                if (field != null) {
                    field.getViewType().setValue(entry.getValue());
                } else {
                    LogUtils.logErrorMessage(TAG, "fillHiddenPaymentFields  field=" + entry.getKey() + " not found");
                }
            }
        }
    }

    /**
     * Rebuilds all field views from the priced response: the summary's layout blocks, the selected
     * payment's own blocks and total rows, then a fresh SimpleFieldManager over them. Without a
     * response the area is left empty and isUpdating stays true.
     */
    final void rebuildSummary() {
        isUpdating = true;
        LinearLayout inflationArea = (LinearLayout) scrollView.findViewById(ViewIds2.tickeos_summary_inflation_area);
        inflationArea.removeAllViews();
        itemViews.clear();
        TransactionResult response = getCartPriceResponse();
        if (response != null) {
            List<LayoutBlock> blocks = response.getCart().getSummary().getLayoutBlocks();
            PaymentMethod payment = getPayment();

            // Each block containing a payment_choice field is kept and followed by the payment's
            // filtered blocks. Example: [products, payment, contact] with payment blocks [P1, P2]
            // becomes [products, payment, P1, P2, contact].
            if (payment != null && payment.hasLayoutBlocks()) {
                List<LayoutBlock> replacedBlocks = new ArrayList<>(blocks.size() + payment.getLayoutBlocks().size());
                for (LayoutBlock block : blocks) {
                    replacedBlocks.add(block);
                    if (block.findFieldByName("payment_choice") != null) {
                        // Replace "payment_method" block
                        replacedBlocks.addAll(payment.getFilteredLayoutBlocks());
                    }
                }
                blocks = replacedBlocks;
            }

            if (getPayment() != null) {
                // With a payment selected, the block list is passed with that payment's fee to
                // TotalRowInserter, and its result replaces the list.
                blocks = TotalRowInserter.insertTotalRows(blocks, getPayment().getFee());
            }

            for (LayoutBlock block : blocks) {
                FieldBlockView blockView = new FieldBlockView(getActivity(), block, this, false);
                itemViews.add(blockView);
                inflationArea.addView(blockView);
            }
            // The manager is recreated over the new views, so values held by the previous one are
            // gone; onCreateView and applyCartPriceResponse refill them afterwards.
            fieldHandler = new SimpleFieldManager(getActivity(), itemViews, this);
            isUpdating = false;
            fieldHandler.findField(paymentMethodKey);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().showNavigation();
        getNavigationController().setNavButtonEnabled(true);
        BackendManager.getActiveBackend().hasSeatReservation();

        String title = getString(StringResources.headline_summary);
        getNavigationController().setTitle(title);

        String text;

        final PaymentMethod payment = getPayment();

        // The label is chosen in order. An AUTHORIZATION session whose purchase is not yet
        // confirmed gets the confirm text, with or without fingerprint permission. A payment with
        // an additional step gets proceed-to-payment. Anything else gets buy.
        if (MobileShopSession.getAuthType(getActivity()) == MobileShopAuthType.AUTHORIZATION && !MobileShopSession.isPurchaseConfirmed(getActivity())) {

            boolean bShowPrivacyOnReturn = MobileShopPrefs.getBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);


            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.USE_FINGERPRINT)
                    == PackageManager.PERMISSION_GRANTED) {

                FingerprintManagerCompat.from(getActivity());
                if (bShowPrivacyOnReturn) {
                    BackendManager.getActiveBackend().hasNewsFeed();
                }
                text = getString(StringResources.tickeos_btn_summary_confirm);
            } else {
                text = getString(StringResources.tickeos_btn_summary_confirm);
            }
        } else if (payment != null && payment.hasAdditionalStep()) {
            text = getString(StringResources.button_proceed_payment);
        } else {
            text = getString(StringResources.button_buy);
        }

        // The button always routes through BuyClickListener to confirmPurchase; its enabled state
        // is then set from the current pricing.
        getNavigationController().showNavButton(text, new BuyClickListener(this));

        updateBuyButtonState();

    }

    /**
     * Enables the buy button only when a request body and a priced response with cart and summary
     * exist, none of response, cart or summary reports errors, and a payment is selected.
     */
    final void updateBuyButtonState() {
        Transaction request = getCartPriceRequestBody();
        if (request == null || getCartPriceResponse() == null || getCartPriceResponse().hasErrors() || getCartPriceResponse().getCart() == null ||
                getCartPriceResponse().getCart().hasErrors() ||
                getCartPriceResponse().getCart().getSummary() == null || getCartPriceResponse().getCart().getSummary().hasErrors() || getPayment() == null) {
            setBuyButtonEnabled(false);
        } else {
            setBuyButtonEnabled(true);
        }

    }

    /***
     * Collects all Attributes provided by the field handler.
     *
     * @param checked
     * @return buy conformation JsonObject
     */
    private JsonObject buildSummaryJson(boolean checked) {
        JsonObject result = new JsonObject();
        // With no field handler yet the result is an empty object, so buildBuyRequest then
        // deserializes its Checkout from {}.
        if (fieldHandler != null) {
            fieldHandler.updateFields(result, checked, false);
        }

        return result;

    }

    /***
     * Create necessary pay object for buy confirmation .
     *
     *
     * @param checked
     * @return buy conformation model object
     */
    private Checkout buildBuyRequest(boolean checked) {
        Checkout buyRequest;
        // Field values are collected with false whatever checked is. checked only decides whether
        // the cart, transaction key and total price of the last pricing are added, which needs the
        // request body and response cart.
        JsonObject data = buildSummaryJson(false);
        buyRequest = GsonProvider.getGson().fromJson(data, Checkout.class);
        if (checked) {
            buyRequest.fillFromCart(getCartPriceRequestBody().getCart());
            buyRequest.setTransactionKey(getCartPriceResponse().getTransactionKey());
            buyRequest.setTotalPrice(getCartPriceResponse().getCart().getTotalPrice());
        }

        return buyRequest;
    }

    @Override
    public final void onFieldChanged(LayoutFieldView fieldView) {
        // Repricing is triggered by fields of the product or voucher request blocks, or by the
        // voucher field of the fixed block; other fields only change local values.
        if (!isUpdating) {
            String fieldGroup = fieldView.getFieldModel().getRequestBlock();

            String fieldId = fieldView.getFieldModel().getName();
            if ("product".equals(fieldGroup) || "voucher".equals(fieldGroup)) {
                requestCartPrice();
            } else if ("fixed".equals(fieldGroup) && "voucher".equals(fieldId)) {
                // A voucher may add something new to the cart --> cart must be updated.
                requestCartPrice();
            }
        }
    }

    /**
     * Sends the current request cart for pricing. The request body and the previous response must
     * both exist, else IllegalStateException; the previous response supplies the transaction key
     * for the new request.
     */
    final void requestCartPrice() {
        Transaction request = getCartPriceRequestBody();
        TransactionResult response = getCartPriceResponse();

        if (request == null) {
            throw new IllegalStateException("request == null");
        }

        if (response == null) {
            throw new IllegalStateException("response == null");
        }

        // The progress dialog is created once and reused. It is not cancelable, so it stays until
        // applyCartPriceResponse or the task's reset dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(StringResources.dialog_progress_wait_title);
            progressDialog.setMessage(getString(StringResources.dialog_cart_udpate));
            progressDialog.setCancelable(false);
        }

        progressDialog.show();

        // Vouchers entered in the form reach the request cart only here: they are read from the
        // fields and added before sending.
        Checkout buyRequest = buildBuyRequest(false);

        if (buyRequest.hasVouchers()) {
            request.getCart().addVouchers(buyRequest.getVouchers());
        }

        request.setTransactionKey(response.getTransactionKey());

        int requestType;
        // Anonymous sessions send request type 2; every other auth type sends 1.
        if (MobileShopSession.getAuthType(getActivity()) == MobileShopAuthType.ANONYMOUS) {
            requestType = 2;
        } else {
            requestType = 1;
        }
        OrderRequest orderRequest = new OrderRequest(getActivity(), request, requestType);

        // The running task is kept in cartPriceTask so only the newest one clears it on reset;
        // this fragment also serves as its status listener.
        cartPriceTask = new CartPriceTask(this,
                getActivity(), mActivity, this).execute(orderRequest);
    }

    /**
     * Applies a freshly priced cart to the summary and syncs the request cart with it.
     */
    static void applyCartPriceResponse(CartSummaryFragment cartFragment, TransactionResult response) {
        // The response and its auth type are stored first because rebuildSummary and
        // fillPaymentFields read them, and checkAuthChanged later compares against that auth type.
        cartFragment.setCartPriceResponse(response);
        cartFragment.setCartAuthType(MobileShopSession.getAuthType(cartFragment.getContext()));

        // Update summary
        cartFragment.rebuildSummary();
        cartFragment.fillPaymentFields(cartFragment.getPayment());

        Cart cart = cartFragment.getCartPriceResponse().getCart();
        // The request cart then follows the server. Its vouchers are replaced by the response's,
        // and request products whose guid matches no response product are removed. Example:
        // request guids A, B, C against response A, C leaves A, C.
        if (cart != null) {
            // #1: Vouchers
            cartFragment.getCartPriceRequestBody().getCart().setVouchers(cart.getVouchers());

            // #2: Products
            for (Iterator<CartProduct> iterator = cartFragment.getCartPriceRequestBody().getCart().getProducts().iterator(); iterator.hasNext(); ) {
                // Removal goes through the iterator so the list can shrink while it is walked;
                // each request product is compared with every response product.
                CartProduct requestProduct = iterator.next();
                boolean remove = true;
                for (CartProduct responseProduct : cart.getProducts()) {
                    if (requestProduct.getGuid().equals(responseProduct.getGuid())) {
                        remove = false;
                    }
                }
                if (remove) {
                    iterator.remove();
                }
            }
        }

        // Show errors if any
        cartFragment.showCartPrice(response);
        cartFragment.updateBuyButtonState();

        // The dialog shown by requestCartPrice is closed only after the whole update;
        // CartPriceTask.onReset may close it as well, so isShowing is checked first.
        if (cartFragment.progressDialog != null && cartFragment.progressDialog.isShowing()) {
            cartFragment.progressDialog.dismiss();
        }
    }

    /**
     * Validates the entered fields and either starts the purchase or scrolls to the first error.
     */
    static void confirmPurchase(CartSummaryFragment cartFragment) {
        // Nothing happens before a priced rebuild has created a field handler.
        if (cartFragment.fieldHandler  == null) {
            return;
        }
        // A false result from validate(true) leads to the purchase: the buy request is built with
        // cart data, kept for onRetry and executed. A true result scrolls to the first invalid
        // field.
        if (!cartFragment.fieldHandler.validate(true)) {
            cartFragment.buyRequest = cartFragment.buildBuyRequest(true);
            cartFragment.executeBuyRequest(cartFragment.getConFragment(), cartFragment.buyRequest);
        } else {
            ViewUtils.scrollToFirstError(cartFragment.fieldHandler, cartFragment.scrollView);
        }
    }

    @Override
    public final void onStatus(HttpResponseStatus status) {
        // Not-found statuses are left to HttpErrorHandler; every status it does not handle opens
        // an error dialog.
        if (!httpStatusHandler.handleNotFound(status)) {
            ErrorDialog.createForStatus(getActivity(), status).show();
        }
    }

    public final void setPendingItems(ArrayList<ValidationError> items) {
        // The buy button is re-enabled so the purchase can be tried again once the errors are
        // fixed; the errors themselves wait for applyPendingItems.
        setBuyButtonEnabled(true);
        pendingItems = items;
    }

    public final void applyPendingItems() {
        // Errors are shown only when both they and a field handler exist; pendingItems stays set
        // until onStop clears it.
        if (pendingItems != null) {
            if (fieldHandler != null) {
                fieldHandler.showErrors(pendingItems);
                ViewUtils.scrollToFirstError(fieldHandler, scrollView);

            }
        }
    }

    private void setBuyButtonEnabled(boolean enabled) {

        // The navigation controller may be null, in which case the enabled state is not applied.
        if (getNavigationController() != null) {
            getNavigationController().setNavButtonEnabled(enabled);
        }
    }

    /**
     * Shows cart-level errors, then summary-level errors of a response; nothing is shown for a
     * null response or cart, or before a field handler exists.
     */
    private void showCartPrice(TransactionResult response) {
        if (response != null) {
            Cart cart = response.getCart();
            if (cart != null) {
                if (fieldHandler != null) {
                    if (cart.hasErrors()) {
                        fieldHandler.showErrors(cart.getErrors());
                    }

                    if (cart.getSummary().hasErrors()) {
                        fieldHandler.showErrors(cart.getSummary().getErrors());
                    }
                }
            }
        }
    }

    private boolean startExternalActivity(Intent intent) {
        boolean result = false;
        if (intent != null) {
            // The intent is copied so the backend id extra is not added to the caller's intent;
            // false is returned for a null intent or when no activity can handle it.
            intent = new Intent(intent);
            intent.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", BackendManager.getActiveBackend().getId());
            try {
                startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException ex) {
                LogUtils.logThrowable(TAG, ex);
            }
        }
        return result;
    }

    @Override
    public final void onNetworkError() {
        getNavigationController().setNavButtonEnabled(true); // Enable buy button again
        getNavigationController().setNavButtonEnabled(true); // Enable back button again
        triggerPurchaseDialog(false);
    }

    @Override
    public final void onStatusError(HttpResponseStatus status) {
        mActivity.onStatus(status);
    }

    @Override
    public final void onRetry() {
        // Retries with the request saved by confirmPurchase, without rebuilding it from the
        // current fields.
        executeBuyRequest(getConFragment(), buyRequest);
    }

    @Override
    public final void onCancel() {
        // Cancelling notifies LibraryManager that the purchase was interrupted, clears the cart
        // data and returns navigation to the root fragment.
        LibraryManager.notifyPurchaseInterrupted();
        clearCartData();
        mActivity.getFragmentNavigator().popToRoot();
    }

    @Override
    public final void onInlineAction() {
        // Hides the campaign panel once its inline action is taken; the null check covers calls
        // before onCreateView has built the panel.
        if (messagesPanel != null) {
            messagesPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFullscreenLaunch() {

    }

    @Override
    public final void openUrl(String messageUrl) {

        // A null URL shows a short error toast. Otherwise a UrlWebFragment with the information
        // headline is opened, which needs the host to be a TickeosActivity and throws
        // IllegalStateException if it is not.
        if (messageUrl != null) {
            if ((getActivity() instanceof TickeosActivity)) {
                TickeosActivity tickeosActivity = (TickeosActivity) getActivity();

                String headline = tickeosActivity.getResources().getString(StringResources.headline_information);
                UrlWebFragment fragment = new UrlWebFragment(messageUrl, headline);

                tickeosActivity.getFragmentNavigator().replaceFragment(fragment, null, true, UrlWebFragment.TAG);

            } else {
                throw new IllegalStateException("Couldn't perform Action without TickeosActivity");
            }
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final void openStore(String storeUrl) {
        // Store links open through an ACTION_VIEW intent on the parsed URL; null shows the same
        // error toast as openUrl.
        if (storeUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeUrl));
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onAccept() {
        // Accepting or declining re-runs the campaign filter, so the panel is rebound or hidden
        // according to the fresh result.
        showInlineCart();
    }

    @Override
    public final void onDecline() {
        showInlineCart();
    }
}
