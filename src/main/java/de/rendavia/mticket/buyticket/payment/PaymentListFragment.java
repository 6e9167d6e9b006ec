/*
 * Shows payment methods as grouped rows and sends a chosen method either to the cart summary or to
 * storing and managing it. In cart mode the groups come from the cart price response when the view
 * is created. In standalone mode onStart shows progress views and sends a status request whose
 * callback calls onPaymentsLoaded. Server responses after loading, adding, removing or setting a
 * default pass through setPayments, which rebuilds the groups, re-renders them and copies the
 * methods into a cart context that holds items. Rows are rebuilt on each resume, after library
 * downloads touch a cached logo, and on drawable cache updates; results from the detail screen
 * return through onActivityResult with request code 30.
 */
package de.rendavia.mticket.buyticket.payment;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.rendavia.mticket.AvailabilityChecker;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.ResourceChangeListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContext;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.model.items.MethodsPayload;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.model.items.PaymentMethodContainer;
import de.rendavia.mticket.model.items.PaymentOptions;
import de.rendavia.mticket.model.items.PaymentRedirect;
import de.rendavia.mticket.model.items.SelectedPaymentMethodList;
import de.rendavia.mticket.model.items.SelectedPaymentMethodOptions;
import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.resourceloader.LibraryManager;

import app.storage.BackendConfigRegistry;
import app.storage.CacheUpdateListener;
import app.storage.CartSummaryFragment;
import app.storage.ConsentFilter;
import app.storage.DrawableCache;
import app.storage.GetStatusRequest;
import app.storage.IoUtils;
import app.storage.ListUtils;
import app.storage.LogUtils;
import app.storage.ResourceUtils;
import app.storage.StringResources;
import app.storage.ViewIds2;
import app.storage.ViewUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays the payment methods. In standalone mode they can be managed,
 * otherwise selecting one continues with the cart summary.
 */
public class PaymentListFragment extends BasePaymentFragment implements AdapterView.OnItemClickListener, ResourceChangeListener,
        CacheUpdateListener {
    public static final String TAG = PaymentListFragment.class.getSimpleName();

    /**
     * Bundle key derived from the class name, e.g.
     * "de.rendavia.mticket.buyticket.payment.PaymentListFragment.CATEGORIES", so it cannot clash
     * with keys of the base classes.
     */
    private static final String EXTRA_CATEGORIES = PaymentListFragment.class.getName() + ".CATEGORIES";

    /**
     * Arguments key for the standalone flag; it is read once in onCreate, so the mode is fixed for
     * the fragment's lifetime.
     */
    private static final String EXTRA_STANDALONE = PaymentListFragment.class.getName() + ".STANDALONE";

    /**
     * True: the list loads its methods itself and a tap opens or stores a method; false: groups
     * come from the cart price response and a tap continues to the cart summary.
     */
    private boolean standalone;

    /**
     * Grouped methods currently shown; null means not loaded yet, which makes onStart request them
     * in standalone mode. It is saved to and restored from the instance state.
     */
    private ArrayList<PaymentGroup> categories = null;

    private ProgressBar progressBar;

    private TextView progressText;

    private View emptyView;

    private LinearLayout paymentsContainer;

    /**
     * Method whose row opened the context menu; onContextItemSelected acts on it, so
     * onCreateContextMenu must have set it first.
     */
    private PaymentMethod selectedPayment;

    /**
     * Inflater passed to onCreateView, kept so that rows can be inflated later from
     * renderCategories.
     */
    private LayoutInflater layoutInflater;

    /**
     * Package-visible so PaymentClickListener can run the same check; it is created in
     * onCreateView, so rendering has to happen after the view exists.
     */
    AvailabilityChecker paymentHelper;

    // cache payment logos
    private final Map<String, Drawable> logoCache = new ArrayMap<>();

    /**
     * Set when a downloaded resource matches a cached logo identifier; onDownloadsFinished then drops
     * the logo cache.
     */
    private boolean logosStale = false;

    /**
     * The framework re-creates fragments through this constructor; the mode then comes from the
     * arguments bundle.
     */
    public PaymentListFragment() {
        super();
    }

    /**
     * The mode goes into the arguments bundle rather than a field, so it survives re-creation
     * through the no-argument constructor.
     */
    public PaymentListFragment(CartContextProvider contextProvider, boolean standalone) {
        super(contextProvider);
        initArguments().putBoolean(EXTRA_STANDALONE, standalone);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.standalone = getArguments().getBoolean(EXTRA_STANDALONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // A saved list takes precedence over the cart response, so a re-created screen shows the
        // same groups without rebuilding them.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_CATEGORIES)) {
            this.categories = savedInstanceState.getParcelableArrayList(EXTRA_CATEGORIES);
        }

        final TransactionResult response = getCartPriceResponse();
        // Only cart mode builds from the price response; standalone leaves categories null so
        // onStart starts a request. Building can show an error dialog when the response has no
        // methods.
        if (this.categories == null && !standalone && response != null) {
            this.categories = buildCategories(response.getPaymentMethods());
        }

        layoutInflater = inflater;
        // onResume clears this checker's cache before every render, so results never outlive a
        // pause.
        paymentHelper = new AvailabilityChecker(getContext());

        // Paired with the removal in onDestroy; cache updates arrive in onCacheUpdated and trigger
        // a full re-render.
        DrawableCache.getInstance().addListener(this);

        view = inflater.inflate(R.layout.fragment_paymentlist, container, false);

        progressBar = (ProgressBar) view.findViewById(ViewIds2.tickeos_progressbar_big_bar);
        progressText = (TextView) view.findViewById(ViewIds2.tickeos_progressbar_big_text);
        emptyView = view.findViewById(ViewIds2.tickeos_paymentlist_empty);
        paymentsContainer = (LinearLayout) view.findViewById(ViewIds2.tickeos_payments);

        return view;
    }

    /**
     * Inflates one row per method into rootView, in list order, with logo, name, optional hint and
     * fee text, default marker and availability note; each row keeps its method as tag for the
     * context menu and gets a PaymentClickListener.
     */
    private void addPaymentRows(final LayoutInflater inflater, final ViewGroup rootView,
            final List<PaymentMethod> payments) {
        PaymentMethod pm;
        LinearLayout paymentRow;
        View separator;
        PaymentLogoView logoView;
        TextView nameView;
        TextView hintView;
        TextView feeView;
        TextView defView;
        TextView featureView;
        int errorFlags;

        int lastIndex = 0;
        for (PaymentMethod payment : payments) {
            pm = payment;
            paymentRow = (LinearLayout) inflater.inflate(R.layout.fragment_paymentlist_row, rootView, false);
            paymentRow.setTag(pm);
            rootView.addView(paymentRow);

            // A long press opens onCreateContextMenu, which reads the method back from the row tag
            // set above.
            registerForContextMenu(paymentRow);

            logoView = (PaymentLogoView) paymentRow.findViewById(ViewIds2.tickeos_payment_logo);
            nameView = (TextView) paymentRow.findViewById(ViewIds2.tickeos_payment_name);
            hintView = (TextView) paymentRow.findViewById(ViewIds2.tickeos_payment_hint);
            feeView = (TextView) paymentRow.findViewById(ViewIds2.tickeos_payment_fee_hint);
            defView = (TextView) paymentRow.findViewById(ViewIds2.tickeos_payment_isdefault);
            featureView = (TextView) paymentRow.findViewById(ViewIds2.tickeos_payment_feature_desc);

            Drawable logo = null;
            String logoResId = pm.getLogoResourceIdentifier();
            // A library resource identifier takes precedence over a logo URL; isGraphic skips
            // values with no visible character.
            if (logoResId != null && TextUtils.isGraphic(logoResId)) {
                String ident = logoResId;
                logo = logoCache.get(ident);
                // containsKey separates a cached failure from a missing entry: a resource that
                // could not be opened or decoded is stored as null and not tried again until the
                // cache is cleared.
                if (logo == null && !logoCache.containsKey(ident)) {
                    InputStream inputStream = LibraryManager.openResource(getContext(), ident);
                    if (inputStream != null) {
                        try {
                            logo = Drawable.createFromStream(inputStream, null);
                        } finally {
                            // Runs even if decoding throws, so the stream is closed in both cases.
                            IoUtils.closeQuietly(inputStream);
                        }
                    }
                    logoCache.put(ident, logo);
                }
            } else if (pm.getLogoUrl() != null && TextUtils.isGraphic(pm.getLogoUrl())) {
                String logoUrl = pm.getLogoUrl();
                // When the drawable cache reports an update, onCacheUpdated re-renders, so a logo
                // that becomes available later is then shown.
                logo = DrawableCache.getInstance().getDrawable(logoUrl);
            }

            if (logo != null) {
                logoView.setLogoDrawable(logo);
            } else {
                // Placeholder for methods with no logo or one that could not be loaded.
                logoView.setLogoResource(R.drawable.payment_logo_unknown);
            }

            pm.isDefaultMethod();
            logoView.hideChecked();

            nameView.setText(pm.getName());

            if (pm.hasHintText()) {
                hintView.setText(pm.getHintText());
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }

            // The fee line appears only when a fee exists and carries its own hint.
            if (pm.hasFee() && pm.getFee().hasHintText()) {
                feeView.setText(pm.getFee().getHintText());
                feeView.setVisibility(View.VISIBLE);
            } else {
                feeView.setVisibility(View.GONE);
            }

            if (pm.isDefaultMethod()) {
                defView.setVisibility(View.VISIBLE);
            } else {
                defView.setVisibility(View.GONE);
            }

            // grey out payments whose needed features are unavailable
            errorFlags = paymentHelper.checkAvailability(pm.getNeededFeatures());
            // Zero means the check found no problem; any other value shows the checker's message
            // and gives the name the theme's description color.
            featureView.setVisibility(errorFlags == 0 ? View.GONE : View.VISIBLE);
            if (errorFlags == 0) {
                nameView.setTextColor(0xFF333333);
            } else {
                nameView.setTextColor(ViewUtils.getThemeColor(getContext(), R.attr.tickeos_text_color_description));
                featureView.setText(paymentHelper.getErrorMessage());
            }

            // A tap repeats the availability check, so greyed-out rows do nothing when clicked.
            paymentRow.setOnClickListener(new PaymentClickListener(this, pm));

            // remove the separator at the end of a category
            ++lastIndex;
            // lastIndex counts rows added so far; with three methods the third row reaches 3 ==
            // size and hides its divider.
            if (lastIndex == payments.size()) {
                separator = paymentRow.findViewById(ViewIds2.tickeos_divider);
                separator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes all rows and rebuilds them from categories, so it can run any number of times; with
     * null or empty categories only the container is hidden.
     */
    private void renderCategories() {
        paymentsContainer.removeAllViews();
        if (this.categories == null || this.categories.size() <= 0) {
            paymentsContainer.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            for (final PaymentGroup paymentGroup : this.categories) {
                addCategory(this.paymentsContainer, paymentGroup.getName(), paymentGroup.getPayments());
            }
        }
    }

    /**
     * Places one group in a layout block named by the active backend's default block, falling back
     * to the default block layout when that name resolves to no resource (id 0).
     */
    private void addCategory(ViewGroup rootContainer, String name, List<PaymentMethod> payments) {
        int layoutIdRes = ResourceUtils.getResourceId(getResources(),
                BackendManager.getActiveBackend().getDefaultLayoutBlock(), "layout");
        if (layoutIdRes == 0) {
            layoutIdRes = ResourceUtils.getResourceId(getResources(), "tickeos_layoutblock_default", "layout");
        }
        // Reuses a child found under that id in the container; otherwise a new block is inflated
        // and appended.
        ViewGroup layoutBlock = (ViewGroup) rootContainer.findViewById(layoutIdRes);
        if (layoutBlock == null) {
            layoutBlock = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutIdRes, null, false);
            rootContainer.addView(layoutBlock);
        }

        ViewGroup content = (ViewGroup) layoutBlock.findViewById(ViewIds2.tickeos_layoutblock_inflation_area);
        final ViewGroup headline = (ViewGroup) layoutBlock.findViewById(ViewIds2.tickeos_layoutblock_headLine);

        // A null name adds no headline; the headline layout name is the block name plus
        // "_headline", with the same fallback.
        if (name != null) {
            int headLineId = ResourceUtils.getResourceId(getResources(),
                    BackendManager.getActiveBackend().getDefaultLayoutBlock() + "_headline", "layout");
            if (headLineId == 0) {
                headLineId = ResourceUtils.getResourceId(getResources(), "tickeos_layoutblock_default_headline",
                        "layout");
            }

            AppCompatTextView headlineView = (AppCompatTextView) headline.findViewById(headLineId);
            if (headlineView == null) {
                headlineView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(headLineId, null, false);
                // Index 0 puts the headline before any other children of the headline area.
                headline.addView(headlineView, 0);
            }

            headlineView.setText(name);
        }

        // Rows go into the block's inflation area, using the inflater kept from onCreateView.
        addPaymentRows(layoutInflater, content, payments);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Standalone mode without groups must fetch them; otherwise the progress views are hidden
        // and the container made visible, and onResume fills it.
        if (this.standalone && this.categories == null) {
            showLoading();
        } else {
            showPaymentList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before rendering, so the availability checks are computed anew.
        paymentHelper.clearCache();
        renderCategories();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null list is saved too; after restore categories is still null, so onCreateView
        // rebuilds from the cart response or onStart reloads.
        outState.putParcelableArrayList(EXTRA_CATEGORIES, this.categories);
    }

    @Override
    public void onAttach(Context context) {
        // Registered before the base attach and removed in onDetach; library downloads then reach
        // onDownloaded and onDownloadsFinished.
        LibraryManager.addChangeListener(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LibraryManager.removeChangeListener(this);
    }

    @Override
    public void onDestroy() {
        DrawableCache.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 30 is the request code set in openPaymentDetail, so this branch handles results from the
        // detail screen; other codes go to the base class.
        if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                String action = data.getAction();
                // Only add, remove and set-default results change the list; any other action is
                // ignored.
                if (action != null
                        && (action.equals("de.tickeos.mobile.android.payment.added")
                        || action.equals("de.tickeos.mobile.android.payment.removed")
                        || action.equals("de.tickeos.mobile.android.payment.setdefault"))) {
                    // renew payment list with given payment methods
                    final PaymentMethodContainer paymentOptions = data.getParcelableExtra("payment.list");

                    // A returned list replaces the groups directly. Without one the groups are
                    // dropped; a resumed fragment reloads at once, otherwise onStart requests the
                    // list later in standalone mode.
                    if (paymentOptions != null && paymentOptions.getMethods() != null) {
                        setPayments(paymentOptions.getMethods());
                    } else {
                        this.categories = null;
                        if (isResumed()) {
                            showLoading();
                        }
                    }

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().setMenuVisible(false);
        getNavigationController().setTitle(getActivity().getString(StringResources.headline_payment_list));
        getNavigationController().hideNavigation();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The tag was set to the method in addPaymentRows; views tagged with anything else get no
        // menu entries.
        Object pm = ((LinearLayout) v).getTag();
        if (pm instanceof PaymentMethod) {
            selectedPayment = (PaymentMethod) pm;
            menu.setHeaderTitle(StringResources.context_menu_options);
            // Item 0 adds a storable method not yet stored and item 2 removes a stored deletable
            // one; the two never appear together, since one needs isStored false and the other
            // true.
            if (selectedPayment.isStorableStandalone() && !selectedPayment.isStored()) {
                menu.add(0, 0, 0, StringResources.context_menu_add);
            }
            BackendManager.getActiveBackend();
            if (selectedPayment.isStored()
                    && selectedPayment.isDeletable()) {
                menu.add(0, 2, 2, StringResources.menu_remove);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        item.getMenuInfo();
        // Uses the method remembered by onCreateContextMenu; the ids below match those added
        // there.
        final PaymentMethod paymentMethod = this.selectedPayment;

        switch (item.getItemId()) {
            // Storable payment
            case 0:
                addPayment(paymentMethod);
                result = true;
                break;
            case 1:
                startSetDefault(paymentMethod);
                result = true;
                break;
            // stored payment
            case 2:
                startRemovePayment(paymentMethod);
                result = true;
                break;
            default:
                // Unknown ids are left to the base class.
                result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Item click listener for payment list
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same rule as PaymentClickListener: only a method whose check returns zero error flags is
        // selected.
        Object pm = parent.getItemAtPosition(position);
        if (pm instanceof PaymentMethod) {
            PaymentMethod payment = (PaymentMethod) pm;
            int errorFlags = paymentHelper.checkAvailability(payment.getNeededFeatures());
            if (errorFlags == 0) {
                BackendConfigRegistry.getBackendConfig();
                selectPayment(payment);
            }
        } else {
            LogUtils.logErrorMessage(TAG, "selectPayment: non-payment item clicked: item=" + pm);
        }
    }

    /**
     * Standalone: stored methods open the detail screen, storable unstored ones are added, others
     * are only logged. Cart mode: storable unstored methods are added; every other method goes to
     * the cart summary.
     */
    final void selectPayment(PaymentMethod payment) {
        CartSummaryFragment cartSummary;

        if (this.standalone) {
            if (payment.isStored()) {
                openPaymentDetail(payment);
                return;
            } else if (!payment.isStorableStandalone()) {
                LogUtils.logErrorMessage(TAG, "selectPayment: no action for payment " + payment);
                return;
            }
        } else {
            // This branch has no body, so control falls through to addPayment below.
            if (!payment.isStored() && payment.isStorableStandalone()) {
                // store payment
            } else {
                // An existing summary in the tab receives the payment and is popped back to;
                // otherwise the payment is set here and a new summary is pushed onto the back
                // stack.
                cartSummary = mActivity.getTabFragment().getSummaryFragment();
                if (cartSummary != null) {
                    cartSummary.setPayment(payment);
                    getEosFragmentManager().popTo(CartSummaryFragment.TAG);
                    return;
                }

                setPayment(payment);
                cartSummary = new CartSummaryFragment(getConFragment());
                getEosFragmentManager().replaceWithBackStack(cartSummary, CartSummaryFragment.TAG);
                return;
            }
        }
        addPayment(payment);
    }

    /**
     * Does nothing for stored methods. An unstored method whose layout blocks contain a
     * consent-enabled field opens the detail form; otherwise return URLs are added and the add
     * request is started as a redirect.
     */
    private void addPayment(PaymentMethod paymentMethod) {
        if (!paymentMethod.isStored()) {
            boolean needsRequireData = false;
            if(paymentMethod.hasLayoutBlocks()) {
                for (LayoutBlock block : paymentMethod.getLayoutBlocks()) {
                    // nullToEmpty lets a block without fields be skipped instead of breaking the
                    // loop.
                    for (LayoutField field : ListUtils.nullToEmpty(block.getFields())) {
                        if(ConsentFilter.isConsentEnabled(field)) {
                            needsRequireData = true;
                            // Both loops stop at the first consent field, since one is enough to
                            // require the form.
                            break;
                        }
                    }
                    if(needsRequireData) {
                        break;
                    }
                }
            }
            if(needsRequireData) {
                openPaymentDetail(paymentMethod);
                return;
            }
            // The capacity only sizes the map; addReturnUrls fills it.
            HashMap<String, String> params = new HashMap<String, String>(3);
            PaymentUrlHelper.addReturnUrls(this.mActivity, paymentMethod, params);
            startAddPayment(new PaymentRedirect(paymentMethod.getId(), params));
        }
    }

    private void openPaymentDetail(PaymentMethod payment) {
        PaymentParameterFragment paymentFragment = new PaymentParameterFragment(getConFragment(), payment,
                false, null);
        // Request code 30 routes the detail screen's result back to onActivityResult here.
        paymentFragment.setTargetFragment(this, 30);
        getEosFragmentManager().replaceWithBackStack(paymentFragment, PaymentParameterFragment.TAG);
    }

    /**
     * Hide loading views and show payment list
     */
    private void showPaymentList() {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        paymentsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Show loading views, hide payment list and empty view, and request the payment list
     */
    private void showLoading() {
        getNavigationController().setMenuVisible(true);
        int message;
        message = StringResources.progress_paymentlist_load;
        paymentsContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setText(message);
        progressText.setVisibility(View.VISIBLE);

        // The callback's onSuccess casts the response and passes it to onPaymentsLoaded.
        GetStatusRequest request = new GetStatusRequest(this.mActivity);
        startRequest(new PaymentListCallback(this, getActivity(), mActivity, mActivity), request);
    }

    /**
     * Set the payment methods of the server response
     */
    public final void onPaymentsLoaded(final MethodsPayload options) {
        // A null payload leaves the current groups as they are.
        if (options != null) {
            setPayments(options.getMethods());
        }
    }

    /**
     * A null list is ignored. The cart context receives the ungrouped methods only when it holds
     * items.
     */
    private void setPayments(final List<PaymentMethod> payments) {
        if (payments != null) {
            categories = buildCategories(payments);
            renderCategories();

            final CartContext cartContext = getConFragment().getCartContext();
            if (cartContext != null && cartContext.hasCartItems()) {
                cartContext.setPaymentOptions(payments);
            }
        }
    }

    @Override
    public final boolean handleAddResult(PaymentRedirect options, PaymentOptions payment) {
        boolean result;
        if (payment != null) {
            if (payment.hasErrors()) {
                // Joins the messages of errors that have a message and a missing target, one per
                // line; two such errors "A" and "B" give "A\nB\n".
                final StringBuilder errorMessage = new StringBuilder();
                for (ValidationError error : payment.getErrors()) {
                    if (error.isMissingTarget() && error.hasErrorMessage()) {
                        errorMessage.append(error.getErrorMessage()).append("\n");
                    }
                }
                ErrorDialog.createWithMessage(mActivity, errorMessage.toString()).show();
                result = false;
            } else {
                result = super.handleAddResult(options, payment);
                if (!payment.hasBrowser()) {
                    // only renew selected payment methods if no redirect is
                    // needed
                    setPayments(payment.getMethods());
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final void showRemovedMessage(SelectedPaymentMethodOptions response) {
        super.showRemovedMessage(response);

        if (response != null) {
            // renew payment list with given payment methods
            setPayments(response.getMethods());
        }
    }

    @Override
    public final void showSetDefaultMessage(SelectedPaymentMethodList response) {
        super.showSetDefaultMessage(response);

        if (response != null) {
            // renew payment list with given payment methods
            setPayments(response.getMethods());
        }
    }

    @Override
    protected final void hideProgress() {
        super.hideProgress();
        // Every call that hides the base progress also hides the list's progress views and shows
        // the container.
        showPaymentList();
    }

    /**
     * Groups a non-empty list through PaymentGrouper, passing true in cart mode; a null or empty
     * list shows a no-payment-methods error and yields an empty, non-null list, which
     * renderCategories treats like no data.
     */
    private ArrayList<PaymentGroup> buildCategories(List<PaymentMethod> items) {
        ArrayList<PaymentGroup> cats;
        if (items != null && items.size() > 0) {
            cats = PaymentGrouper.groupPayments(this.mActivity, !this.standalone, items);
        } else {
            ErrorDialog.createWithMessageResId(this.mActivity,
                    StringResources.error_no_payment_methods).show();
            cats = new ArrayList<>();
        }
        return cats;
    }

    @Override
    public final void onDownloaded(TicketResource resource, File fileLocation) {
        // Also true for identifiers cached as null, so a logo that failed to load is tried again
        // after the download.
        if (logoCache.containsKey(resource.getIdentifier())) {
            logosStale = true;
        }
    }

    @Override
    public final void onDownloadsFinished() {
        // The flag is cleared first; logos are dropped and rows re-rendered once per batch of
        // downloads rather than once per file.
        if (logosStale) {
            logosStale = false;
            logoCache.clear();
            renderCategories();
        }
    }

    @Override
    public final void onCacheUpdated() {
        // Re-renders every row so URL logos now in the cache replace the placeholder.
        renderCategories();
    }
}
