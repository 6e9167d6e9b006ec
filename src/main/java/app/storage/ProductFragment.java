/*
 * Shows a product's form, keeps its field values alive while the view or the process is rebuilt,
 * prices the current choices and sends the chosen product into the buy flow's cart. loadProduct
 * works out the product from the arguments, and initFields builds fieldManager from its layout
 * blocks. Each field change restarts a 600 ms timer; refresh then prices a one-product cart in
 * cartPriceTask, and applyProductList shows the price found under guid. A click on continue or
 * quick buy validates the form, builds a checked cart product and calls purchaseCartProduct, whose
 * outcome handleCartValidityInfo turns into form errors, a confirmation dialog or the summary.
 * savedFields carries the values across onStop, onCreateView and the saved state, and favourites
 * store the collected values in the database.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.TickeosLibraryProduct;
import de.rendavia.mticket.ProductMatcher;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.cart.Cart;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.BaseRelationProduct;
import de.rendavia.mticket.model.catalog.BlockContainer;
import de.rendavia.mticket.model.catalog.Favorite;
import de.rendavia.mticket.model.catalog.ProductReference;
import de.rendavia.mticket.model.catalog.ReferenceBuilder;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.LayoutFieldViewListener;
import de.rendavia.mticket.view.ProductBlock;

import java.util.List;
import java.util.UUID;

/**
 * The form of one product: its layout blocks as fields, the price of the current choices (priced
 * by the backend's cart price service whenever a field changes), and the actions to put the
 * product into the cart ("continue") or to buy it alone ("quick buy"). Also opened for a favourite,
 * for a cart entry to change, for a library product from the journey planner and for a cart
 * product handed over in the arguments.
 */
public class ProductFragment extends BuyFlowFragment implements LayoutFieldViewListener, View.OnClickListener {

    public static final String TAG = ProductFragment.class.getSimpleName();
    /**
     * loadProduct accepts this value either as a CartProduct parcelable or as a JSON string of
     * one.
     */
    public static final String ARG_CART_PRODUCT = ProductFragment.class.getName() + ".CART_PRODUCT";
    /**
     * Names the cart entry to change; without it, buildCartProduct makes a random guid the first
     * time it runs.
     */
    public static final String ARG_GUID = ProductFragment.class.getName() + ".GUID";
    /**
     * Defaults to -1 when missing, and loadProduct only looks up ids of 0 or more.
     */
    public static final String ARG_FAVOURITE_ID = ProductFragment.class.getName() + ".FAVOURITE_ID";

    /**
     * Defaults to -1 when missing; the product loads only if the id resolved from all argument
     * sources is 0 or more.
     */
    private static final String ARG_PRODUCT_ID = "product_id";
    private static final String ARG_LIBRARY_PRODUCT = "de.rendavia.mticket.TickeosLibrary.PRODUCT";
    private static final String ARG_RELATION_PRODUCT = "de.rendavia.mticket.TickeosLibrary.RELATION_PRODUCT";
    /**
     * Field values are kept in the saved state as a JSON string under this key and parsed again in
     * onCreate.
     */
    private static final String KEY_FIELDS = ProductFragment.class.getName() + ".FIELDS";

    /** Action of purchaseCartProduct: add to the cart and show the cart. */
    static final int ACTION_CART = 0;
    /** Action of purchaseCartProduct: the cart holds only this product, then the cart is shown. */
    static final int ACTION_QUICKBUY = 1;

    /**
     * Each change within this delay restarts the wait. Three changes 200 ms apart therefore make
     * one request, 600 ms after the last change.
     */
    private static final long REFRESH_DELAY_MILLIS = 600;

    /**
     * Stays null when nothing is found, which hides the favourite menu item and makes
     * setupNavigation use the generic headline.
     */
    BaseProduct product;
    BaseRelationProduct productRelation;
    CartProduct cartProduct;
    /**
     * Links the form's product to its entry in carts and price responses. It comes from the
     * arguments, from a cart product or from buildCartProduct, and applyProductList and
     * handleCartValidityInfo look up by it.
     */
    String guid;
    /**
     * Set to true only in loadProduct, when the buy flow's cart holds an entry with the given
     * guid.
     */
    boolean isChangeOnExistingProduct;

    TextView priceView;
    ProgressBar progressBar;
    TextView emptyView;
    View continueButton;
    View quickBuyButton;
    private ScrollView scrollView;
    private ViewGroup inflationArea;

    private de.rendavia.mticket.view.BlockContainer blockContainer;
    private ProductBlock fieldManager;
    private Favorite favorite;
    /**
     * Values waiting for the next form. They are set from the saved state, in onStop or in
     * onCreateView, and loadProduct clears them once it has filled them in.
     */
    private JsonObject savedFields;

    /**
     * Used by both the price request and the purchase request, so starting either one cancels
     * whatever is still running.
     */
    ServiceRequestTask<TransactionResult> cartPriceTask;
    ServiceRequestTask<BaseRelationProduct> relationTask;
    Transaction cartPriceRequest;
    TransactionResult cartPriceResponse;

    /**
     * Bound to the main looper, so the delayed refresh runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance is kept so that removeCallbacks can find and drop the pending post.
     */
    private final Runnable refreshRunnable = new DelayedRefreshRunnable(this);

    /**
     * Fragments are created again after process death with this no-argument constructor, and the
     * arguments bundle is restored with them.
     */
    public ProductFragment() {
    }

    public ProductFragment(CartContextProvider conFragment) {
        super(conFragment);
    }

    /**
     * Opens the product of a favourite with the favourite's field values.
     */
    public ProductFragment(CartContextProvider conFragment, Favorite favorite) {
        super(conFragment);
        // Only the id goes into the arguments; loadProduct reads the favourite from the database
        // again.
        initArguments().putLong(ARG_FAVOURITE_ID, favorite.getFavoriteId());
    }

    /**
     * @param guid the cart entry to change, or null for a new one
     */
    public ProductFragment(CartContextProvider conFragment, long productId, String guid) {
        super(conFragment);
        Bundle args = initArguments();
        args.putLong(ARG_PRODUCT_ID, productId);
        args.putString(ARG_GUID, guid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values are not filled in here, because the fields don't exist yet; loadProduct
        // applies savedFields after initFields.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_FIELDS)) {
            savedFields = new JsonParser().parse(savedInstanceState.getString(KEY_FIELDS)).getAsJsonObject();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.tickeos_product_parent_view);
        inflationArea = (ViewGroup) view.findViewById(R.id.tickeos_product_inflation_area);
        priceView = (TextView) view.findViewById(R.id.tickeos_navigation_price);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = (TextView) view.findViewById(R.id.empty);
        continueButton = view.findViewById(R.id.btn_continue);
        quickBuyButton = view.findViewById(R.id.btn_quickbuy);
        continueButton.setOnClickListener(this);
        quickBuyButton.setOnClickListener(this);

        // Each new view gets its own container. The old fieldManager still points at the old
        // views.
        blockContainer = new de.rendavia.mticket.view.BlockContainer(this, inflationArea, true);
        // Field values of an earlier view win over the values the arguments bring; they also hold
        // what a picker opened from it returned after its onStop.
        if (fieldManager != null) {
            savedFields = collectFields();
        }
        // Until loadProduct builds a new form, refresh, onClick and the favourite menu item treat
        // the fragment as having no form. If the product is not found, it stays null.
        fieldManager = null;
        loadProduct();
        return view;
    }

    @Override
    public void onPause() {
        // A pending price request is dropped while the fragment is paused.
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Collected here so the values outlive the views, which are destroyed after onStop.
        if (fieldManager != null) {
            savedFields = collectFields();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refreshRunnable);
        // Requests still running are cancelled so their results don't reach a destroyed fragment.
        if (cartPriceTask != null) {
            cartPriceTask.cancel();
        }
        if (relationTask != null) {
            relationTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no live form, the values still waiting in savedFields are saved, so they are not
        // lost if the state is saved again before a form is built.
        JsonObject fields = fieldManager != null ? collectFields() : savedFields;
        if (fields != null) {
            outState.putString(KEY_FIELDS, fields.toString());
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        // The form opens without a login; purchaseCartProduct asks for one only when buying.
        return false;
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        getNavigationController().hideNavigation();
        getNavigationController().setMenuVisible(false);
        // The title comes from the loaded product, or else the generic headline is used.
        if (product != null) {
            updateNavigation(product);
        } else {
            getNavigationController().setTitle(StringResources.headline_product);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.product, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem save = menu.findItem(R.id.action_favorite_save);
        if (save != null) {
            // initFields invalidates the options menu, so this check runs again once the form
            // exists.
            save.setVisible(product != null && product.isStorableAsFavorite() && fieldManager != null);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorite_save) {
            // An opened favourite's name is filled in, so saving again keeps that name unless the
            // user changes it.
            showSaveFavoriteDialog(favorite != null ? favorite.getFavoriteName() : null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry a field extra, with a form present, go to the field manager; all
        // others go to the base class.
        if (fieldManager != null && data != null && data.getParcelableExtra(ARG_FIELD) != null) {
            fieldManager.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // region loading

    /**
     * Finds the product the arguments name, in this order: a favourite, a library product of the
     * journey planner, a cart entry to change, a cart product handed over, a product id.
     */
    private void loadProduct() {
        // With no arguments, an empty bundle gives every lookup its default.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Reset on each call, since onCreateView loads again for every new view.
        cartProduct = null;
        favorite = null;
        guid = args.getString(ARG_GUID);
        long productId = args.getLong(ARG_PRODUCT_ID, -1);
        JsonObject fieldValues = null;

        final long favouriteId = args.getLong(ARG_FAVOURITE_ID, -1);
        if (favouriteId >= 0) {
            favorite = new FavoriteDao(getActivity(), TicketDatabase.getInstance(getActivity().getApplicationContext()))
                    .getFavoriteById(favouriteId);
            if (favorite != null) {
                productId = favorite.getProductId();
                // Stored values that are not a JSON object give null, and the favourite then opens
                // with the form's default values.
                fieldValues = parseJson(favorite.getFavoriteFieldValues());
            }
        }

        // A product found by this reference replaces the id of the favourite.
        final ProductReference reference = args.getParcelable(ARG_RELATION_PRODUCT);
        if (reference != null) {
            final BaseProduct referred = new ProductDao(getActivity(), TicketDatabase.getInstance(getActivity().getApplicationContext()))
                    .getProductByReference(reference);
            if (referred != null) {
                productId = referred.getProductId();
            }
        }

        final TickeosLibraryProduct libraryProduct = args.getParcelable(ARG_LIBRARY_PRODUCT);
        if (libraryProduct != null) {
            ProductMatcher matcher = new ProductMatcher(getActivity(), libraryProduct);
            if (matcher.hasMatch()) {
                productId = matcher.getMatchedProduct().getProductId();
                // The match replaces any earlier id, and the library product becomes the cart
                // product that fills the form.
                cartProduct = libraryProduct.getCartProduct((int) productId, matcher.buildProductIdMap());
            } else {
                // Without a match, the form stays empty and nothing further is loaded.
                showEmpty(getString(StringResources.error_not_found));
                return;
            }
        }

        // If the buy flow's cart has no entry with this guid, the guid is still kept and given to
        // the new cart product.
        if (guid != null) {
            // change an entry that is already in the cart
            CartProduct inCart = getCartPriceRequestBody() != null
                    ? getCartPriceRequestBody().getCart().findProductById(guid) : null;
            if (inCart != null) {
                isChangeOnExistingProduct = true;
                cartProduct = inCart;
                productId = inCart.getProductId();
            }
        }

        if (cartProduct == null) {
            // Product screens of the library get the cart product as parcel, widgets as JSON.
            Object handed = args.get(ARG_CART_PRODUCT);
            // Any other type, or no value, leaves cartProduct null.
            if (handed instanceof CartProduct) {
                cartProduct = (CartProduct) handed;
            } else if (handed instanceof String) {
                try {
                    cartProduct = GsonProvider.getGson().fromJson((String) handed, CartProduct.class);
                } catch (JsonSyntaxException e) {
                    // Invalid JSON is logged and leaves cartProduct null.
                    LogUtils.logErrorMessage(TAG, "loadProduct: invalid cart product: " + handed);
                }
            }
            // The cart product's id is used only if no earlier source gave one. Arguments holding
            // just a cart product of product 42 therefore load product 42.
            if (cartProduct != null && productId < 0) {
                productId = cartProduct.getProductId();
            }
        }

        // Worked order: a favourite of product 10 sets id 10, a library match of product 12 sets
        // 12, and a cart entry of product 14 under guid sets 14, so product 14 is loaded.
        product = productId >= 0 ? ProductDao.loadProduct(getActivity().getApplicationContext(), productId) : null;
        if (product == null) {
            showEmpty(getString(StringResources.error_not_found));
            return;
        }
        // Hides a message left by an earlier failed load.
        emptyView.setVisibility(View.GONE);

        if (favorite != null && favorite.hasProductRefAndPath()) {
            // A favourite of an externally managed product is resolved by the backend again.
            loadExternalProduct(favorite.getProductPath());
            return;
        }

        // Only one value source fills the form, in this order: saved values, then the cart
        // product, then the favourite's values. After a rotation, the user's edits of a favourite
        // therefore win over its stored values.
        initFields(product);
        if (savedFields != null) {
            fieldManager.fillFields(savedFields);
            // Cleared so a later load does not apply these values again.
            savedFields = null;
        } else if (cartProduct != null) {
            applyCartProduct(cartProduct);
        } else if (fieldValues != null) {
            fieldManager.fillFields(fieldValues);
        }
        updateNavigation(product);
        showValidityHint();
        // The first price request follows after the usual delay.
        scheduleRefresh();
    }

    private void loadExternalProduct(String path) {
        ReferenceBuilder reference = new ReferenceBuilder();
        // The product reference is set only when the product has both a process change relation
        // and a reference; the path is set in every case.
        if (product.getProcessChangeRelation() != null && product.getProductReference() != null) {
            reference.setReference(product.getProductReference().getRef());
        }
        reference.setPath(path);
        // The loading state stays until the relation request answers.
        progressBar.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.GONE);
        emptyView.setText(StringResources.progress_product_load);
        emptyView.setVisibility(View.VISIBLE);
        // Kept so that onDestroy can cancel it.
        relationTask = new ContentDataCallback(this, getActivity(), mActivity, mActivity)
                .execute(new ValidateRequest(getActivity(), reference));
    }

    private void showEmpty(String message) {
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
        // Both buttons are disabled, so there is no purchase without a product.
        continueButton.setEnabled(false);
        quickBuyButton.setEnabled(false);
        priceView.setText("");
    }

    /**
     * Gives null for null input and for any text that is not a JSON object, because parse and
     * getAsJsonObject both throw RuntimeExceptions.
     */
    private static JsonObject parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            LogUtils.logErrorMessage(TAG, "parseJson: " + e);
            return null;
        }
    }

    /**
     * Builds the field views of the blocks and the field manager that links and fills them.
     */
    final void initFields(BlockContainer blocks) {
        // Old views are cleared first, so loading again does not add the blocks twice.
        blockContainer.clearViews();
        blockContainer.addBlocks(blocks.getLayoutBlocks());
        blockContainer.removeLastBottomMargin();
        // The fragment is handed over as its LayoutFieldViewListener.
        fieldManager = new ProductBlock(getActivity(), blockContainer.getBlocks(), blocks.getProductId(), this);
        requestRequiredPermissionsNow();
        // The menu is rebuilt so onPrepareOptionsMenu sees the new fieldManager.
        mActivity.invalidateOptionsMenu();
    }

    final void updateNavigation(BaseProduct product) {
        if (getNavigationController() != null) {
            getNavigationController().setTitle(product.getTicketName());
        }
        // An unsaleable product disables both purchase buttons.
        continueButton.setEnabled(!product.isUnsaleable());
        quickBuyButton.setEnabled(!product.isUnsaleable());
    }

    /**
     * A relation without a product shows its own fields; the product follows from them.
     */
    final void loadRelation(BaseRelationProduct relation) {
        if (getNavigationController() != null) {
            getNavigationController().setTitle(StringResources.headline_product);
        }
        // Quick buy is hidden for a relation; continue stays as it was.
        quickBuyButton.setVisibility(View.GONE);
        scheduleRefresh();
    }

    final void clearRelationTask() {
        relationTask = null;
    }

    /**
     * Puts the values of a cart product (fields, personalisation, sub-products) into the form.
     */
    final void applyCartProduct(CartProduct cartProduct) {
        // The form adopts the cart product's guid, so prices and purchases target that entry. A
        // cart product without a guid keeps the current one.
        if (cartProduct.getGuid() != null) {
            guid = cartProduct.getGuid();
        }
        // The cart product is turned into a JSON tree and filled in the same way as saved or
        // favourite values.
        fieldManager.fillFields(GsonProvider.getGson().toJsonTree(cartProduct, CartProduct.class).getAsJsonObject());
    }

    private JsonObject collectFields() {
        JsonObject json = new JsonObject();
        // Uses the same flags that the unchecked build for pricing passes to updateFields.
        fieldManager.updateFields(json, true, false);
        return json;
    }

    final void showValidityHint() {
        // Shown only when the product has a hint and the preference, which defaults to true, is
        // not turned off.
        if (product.hasInstantlyValidityHint()
                && AppPrefs.getBoolean(getActivity(), MobileShopPrefKey.SHOW_VALIDITY_HINT, Boolean.TRUE)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(StringResources.validity_hint_title)
                    .setMessage(product.getInstantlyValidityHint())
                    .setPositiveButton(StringResources.dialog_set, null)
                    .setNeutralButton(R.string.tickeos_btn_dont_show_again, new ValidityHintDismissListener(this))
                    .show();
        }
    }

    // endregion

    // region pricing

    @Override
    public final void onFieldChanged(LayoutFieldView v) {
        // Every change restarts the debounce timer.
        scheduleRefresh();
    }

    /**
     * Prices the form again after a short delay, so a series of changes makes one request.
     */
    final void scheduleRefresh() {
        // The pending post is removed first, so at most one refresh waits at any time.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, REFRESH_DELAY_MILLIS);
    }

    /**
     * Prices the product with the current choices, as the only product of a cart of its own.
     */
    final void refresh() {
        // Without a form, or when the fragment is detached, nothing is priced.
        if (fieldManager == null || !isAdded()) {
            return;
        }
        if (cartPriceTask != null) {
            // An older request is cancelled, so only the latest choices get priced.
            cartPriceTask.cancel();
        }
        // Built with checked false; the purchase path builds with true, and only after validation
        // passes.
        CartProduct current = buildCartProduct(false);
        // A separate cart, so pricing leaves the buy flow's cart unchanged.
        Cart cart = new Cart();
        cart.putProduct(current);
        cartPriceRequest = new Transaction(cart);
        setLoading(true);
        cartPriceTask = new TicketDataCallback(this, getActivity(), mActivity, mActivity)
                .execute(new OrderRequest(getActivity(), cartPriceRequest, 0));
    }

    /**
     * Called for the result of the price request of the form, and of the purchase request.
     */
    final void onCartPriceAvailable(TransactionResult result) {
        cartPriceResponse = result;
        // The result is stored first, because applyProductList reads cartPriceResponse.
        applyProductList();
    }

    /**
     * Shows the product errors of a purchase on the form.
     */
    public final void onCartPriceAvailable(List<ValidationError> productErrors) {
        // A null list, or having no form, leaves the form as it is.
        if (fieldManager != null && productErrors != null) {
            fieldManager.showErrors(productErrors);
            ViewUtils.scrollToFirstError(fieldManager, scrollView);
        }
    }

    /**
     * Shows the price the last response gives for this form's product and applies the corrections
     * the backend made to the choices.
     */
    final void applyProductList() {
        setLoading(false);
        // If there is no response, no cart, or no entry under guid, the price text is cleared.
        CartProduct priced = cartPriceResponse != null && cartPriceResponse.getCart() != null
                ? cartPriceResponse.getCart().findProductById(guid) : null;
        // A price shows only when the entry has a price and a currency and no errors; an entry
        // with errors shows an empty price.
        if (priced != null && priced.getPrice() != null && priced.getCurrency() != null && !priced.hasErrors()) {
            priceView.setText(CurrencyFormatter.format(priced.getPrice(), priced.getCurrency()));
        } else {
            priceView.setText("");
        }
        // Corrections are applied even when no price is shown.
        if (priced != null && priced.hasCorrections() && fieldManager != null) {
            fieldManager.applyCorrections(priced.getCorrections());
        }
    }

    final void clearCartPriceTask() {
        cartPriceTask = null;
    }

    public final void setLoading(boolean loading) {
        // Null checks, because this can be called when the views are not set yet.
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (priceView != null) {
            priceView.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The cart product of the form's current values. A new form product gets its own guid, which
     * identifies it in the cart and in price responses.
     */
    final CartProduct buildCartProduct(boolean checked) {
        JsonObject json = new JsonObject();
        fieldManager.updateFields(json, !checked, false);
        CartProduct result = GsonProvider.getGson().fromJson(json, CartProduct.class);
        // Made once and then reused, so later price responses and the purchase find the same
        // product.
        if (guid == null) {
            guid = UUID.randomUUID().toString();
        }
        result.setGuid(guid);
        // An "origin" argument, if present, is copied into the product.
        String origin = getArguments() != null ? getArguments().getString("origin") : null;
        if (origin != null) {
            result.setOrigin(origin);
        }
        // When the product is null, it is not marked purchasable anonymously.
        result.setPurchaseableAnonymous(product != null && product.isAnonymous());
        return result;
    }

    // endregion

    // region purchase

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a form exists.
        if (fieldManager == null) {
            return;
        }
        // validate shows the form's own messages for the fields in error
        if (fieldManager.validate(true)) {
            // A true result counts as errors found: the view scrolls to the first error and
            // nothing is bought.
            ViewUtils.scrollToFirstError(fieldManager, scrollView);
            return;
        }
        // Any clicked view other than the quick buy button counts as continue.
        int action = v == quickBuyButton ? ACTION_QUICKBUY : ACTION_CART;
        purchaseCartProduct(buildCartProduct(true), action);
    }

    /**
     * Puts the product into the cart of the buy flow and prices the cart. The summary is shown when
     * the backend accepts the product.
     */
    final void purchaseCartProduct(CartProduct cartProduct, int action) {
        // Without a login, the purchase stops after asking for one, and the user must click again.
        if (!MobileShopSession.isLoggedIn(getActivity())) {
            mActivity.requestLogin();
            return;
        }
        this.cartProduct = cartProduct;
        Transaction request = getCartPriceRequestBody();
        Cart cart = request.getCart();
        // For quick buy, the product is added and then everything else is removed. A cart holding
        // A and B, after quick buy of C, holds only C.
        cart.putProduct(cartProduct);
        if (action == ACTION_QUICKBUY) {
            cart.retainOnlyProduct(cartProduct.getGuid());
        }
        if (cartPriceTask != null) {
            cartPriceTask.cancel();
        }
        // Both buttons stay disabled until handleCartValidityInfo enables them again.
        continueButton.setEnabled(false);
        quickBuyButton.setEnabled(false);
        setLoading(true);
        // The request mode depends on whether the session's auth type is anonymous.
        int mode = MobileShopSession.getAuthType(getActivity()) == de.rendavia.mticket.sharedprefs.MobileShopAuthType.ANONYMOUS ? 2 : 1;
        cartPriceTask = new DetailDataCallback(this, getActivity(), mActivity, mActivity, action, request)
                .execute(new OrderRequest(getActivity(), request, mode));
    }

    /**
     * Decides on the priced cart: errors of the product go to the form, a similar ticket bought
     * before asks first, otherwise the cart summary follows.
     */
    final void handleCartValidityInfo(int action, Transaction transaction, TransactionResult result) {
        // Enabled first, because every branch below returns.
        continueButton.setEnabled(true);
        quickBuyButton.setEnabled(true);
        // The transaction, response and auth type are stored before any decision, so the buy flow
        // keeps the priced cart even when errors are shown.
        cartPriceRequest = transaction;
        setCartPriceRequestBody(transaction);
        setCartPriceResponse(result);
        setCartAuthType(MobileShopSession.getAuthType(getActivity()));

        // Errors for the whole cart go to the form, and no product lookup follows.
        if (result.hasErrors()) {
            fieldManager.showErrors(result.getErrors());
            return;
        }
        CartProduct priced = result.getCart() != null ? result.getCart().findProductById(guid) : null;
        // A response without this product's entry gets a generic error dialog.
        if (priced == null) {
            ErrorDialog.createForStatus(getActivity(), new HttpResponseStatus(HttpResponseStatus.UNKNOWN_ERROR)).show();
            return;
        }
        if (priced.hasErrors()) {
            // Errors of the product itself are shown on the form and scrolled to.
            onCartPriceAvailable(priced.getErrors());
            return;
        }
        // A similar purchase not yet confirmed opens a three-way choice; the negative button just
        // closes it, so the user can change the form.
        if (priced.isSimilarPurchase() && !priced.isSimilarPurchaseConfirmed()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(StringResources.dialog_similar_purchase_title)
                    .setMessage(StringResources.dialog_similar_purchase_confirmation)
                    .setPositiveButton(StringResources.dialog_similar_purchase_ok, new ReloadClickListener(this, action))
                    .setNeutralButton(StringResources.dialog_similar_purchase_show_existing, new TicketListClickListener(this))
                    .setNegativeButton(StringResources.dialog_similar_purchase_change_product, null)
                    .show();
            return;
        }
        showSummaryFragment();
    }

    /**
     * Starts an activity registered by the host app; true when one was started.
     */
    final boolean startIntentActivity(Intent intent) {
        // A copy is changed, so the caller's intent keeps its extras; the copy carries the active
        // backend's id.
        Intent copy = new Intent(intent);
        copy.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", BackendManager.getActiveBackend().getId());
        try {
            startActivity(copy);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.logThrowable(TAG, e);
            return false;
        }
    }

    // endregion

    // region favourites

    final void showSaveFavoriteDialog(String name) {
        final EditText input = new EditText(getActivity());
        input.setSingleLine();
        if (name != null) {
            input.setText(name);
            input.setSelection(name.length());
            // A prefilled name that is not valid shows its error at once, for example a name
            // another favourite already uses.
            if (!isFavoriteNameValid(name)) {
                input.setError(getString(StringResources.fav_prod_name_exists));
            }
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.fav_prod_save_title)
                .setMessage(StringResources.fav_prod_save_text)
                .setView(input)
                .setPositiveButton(StringResources.button_save, new SaveNameClickListener(this, input))
                .setNegativeButton(StringResources.dialog_cancel, null)
                .show();
    }

    /**
     * A name is valid when it is not empty and no other favourite of the backend has it.
     */
    final boolean isFavoriteNameValid(String name) {
        // Empty or blank names are invalid.
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        // The open favourite may keep its own name.
        if (favorite != null && name.equals(favorite.getFavoriteName())) {
            return true;
        }
        // Any other name is valid only if the favourite DAO reports no favourite with it.
        return !new FavoriteDao(getActivity(), TicketDatabase.getInstance(getActivity().getApplicationContext()))
                .existsWithName(name);
    }

    /**
     * Shows what will be saved under the name; saving follows on confirmation.
     */
    final void showFavoriteSavedDialog(String name) {
        new AlertDialog.Builder(getActivity())
                .setTitle(name)
                .setMessage(fieldManager.buildSubmission(false).toDisplayString())
                .setPositiveButton(StringResources.button_save, new ActionClickListener(this, name))
                .setNegativeButton(StringResources.dialog_cancel, null)
                .show();
    }

    final void saveFavorite(String name) {
        FavoriteDao dao = new FavoriteDao(getActivity(), TicketDatabase.getInstance(getActivity().getApplicationContext()));
        Favorite fav = new Favorite();
        // A new favourite starts with id -1 and takes the id the insert returns, cast to int; an
        // existing one is updated under its id.
        fav.setFavoriteId(favorite != null ? favorite.getFavoriteId() : -1);
        fav.setBackendKey(BackendManager.getActiveBackend().getId());
        fav.setFavoriteName(name);
        fav.setFavoriteProductId(product.getProductId());
        fav.setFavoriteFieldValues(collectFields().toString());
        fav.setFavoriteFieldSummary(GsonProvider.getGson().toJson(fieldManager.buildSubmission(false)));
        if (favorite != null) {
            dao.update(fav);
        } else {
            fav.setFavoriteId((int) dao.insert(fav));
        }
        // The saved favourite is kept, so the next save updates the same record and the name check
        // accepts its name.
        favorite = fav;
        // A change broadcast is sent after the write.
        FavoriteDao.sendChangeBroadcast(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.favorite_dialog_saved_successful_title)
                .setMessage(StringResources.favorite_dialog_saved_successful_msg)
                .setPositiveButton(StringResources.dialog_set, null)
                .show();
    }

    // endregion
}
