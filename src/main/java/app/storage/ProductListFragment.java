/*
 * Shows the ticket product catalogue as a list with a category spinner, plus a nested pager
 * fragment that switches between the products and favorites tabs. onCreateView builds the list,
 * placing it inside a layout block when a category ID arrives in the arguments, and then either
 * starts a ProductLoadTask or reuses the items already held. The task writes productItems,
 * categories, selectedCategoryId and productHash directly. Spinner changes and finished product
 * syncs trigger new loads, and any running task is cancelled first. The footer shows the last
 * manifest sync time, and an inline campaign message may appear above the list.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.DialogActionListener;
import de.rendavia.mticket.DialogResultListener;
import de.rendavia.mticket.InAppDialog;
import de.rendavia.mticket.ProductSyncListener;
import de.rendavia.mticket.SessionManager;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.Category;
import de.rendavia.mticket.model.catalog.PersonalTopSeller;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.view.ThemeButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ProductListFragment extends BuyFlowFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ProductSyncListener, DialogActionListener, DialogResultListener {

    public static final String TAG = ProductListFragment.class.getSimpleName();
    private static final String PAGE = ProductListFragment.class.getName() + ".PAGE";

    /**
     * These package-visible views and fields are read and written directly by ProductLoadTask on
     * the UI thread.
     */
    ListView listView;
    ProductListAdapter productAdapter;
    private TextView footerText;
    TextView progressText;
    View emptyView;
    private Spinner categorySpinner;
    View categoryGroup;

    /**
     * Holds the current load. reloadProducts cancels it before starting another, and onDestroyView
     * and onDestroy cancel it as well.
     */
    private AsyncTask<?, ?, ?> loadTask;
    /**
     * Backing list shared with productAdapter. ProductLoadTask clears and refills it, and it
     * survives view recreation for as long as this fragment instance lives.
     */
    final List<Object> productItems = new ArrayList<>();
    CategoryAdapter categoryAdapter;
    /**
     * -98 marks no selected category. It is also the parent ID ProductLoadTask passes to
     * getChildCategories.
     */
    int selectedCategoryId = -98;
    /**
     * Product hash stored when the last load completed. onCreateView compares it with the stored
     * hash to decide whether a reload is needed.
     */
    String productHash;
    List<Category> categories = Collections.emptyList();

    private String titleOverride;
    private LinearLayout messagesPanel;
    /**
     * Category passed in the arguments. -1 means none, so all categories are listed and the
     * spinner chooses among them.
     */
    int categoryIdArg = -1;

    public ProductListFragment() {
    }

    public ProductListFragment(CartContextProvider conFragment) {
        super(conFragment);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        final View view = inflater.inflate(R.layout.fragment_productlist, container, false);

        ViewGroup containerLayout = (ViewGroup) view.findViewById(R.id.tickeos_productlist_container);

        ViewGroup listParent = containerLayout;

        listView = new ListView(getContext());

        final Bundle args = getArguments();
        // The argument only overrides categoryIdArg when it is present and not -1, so a value set
        // by an earlier onCreateView survives.
        if (args != null) {
            final int catId = args.getInt("de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY_ID", -1);
            if (catId != -1) {
                categoryIdArg = catId;
            }
        }

        // With a fixed category, the list goes into the layout block named by the active backend.
        // If that name resolves to no resource (ID 0), the default block is used instead.
        if (categoryIdArg != -1) {
            //categories due to start via an categoryId will get a specific layoutblock

            final String layoutBlock = BackendManager.getActiveBackend().getDefaultLayoutBlock();
            int layoutBlockId = ResourceUtils.getResourceId(getResources(), layoutBlock, "layout");

            // fall back to the default layout block in case
            // that the configured layout does not exist
            if (layoutBlockId == 0) {
                layoutBlockId = ResourceUtils.getResourceId(getResources(),
                        "tickeos_layoutblock_default", "layout");
            }

            // The block is reused if it is already in the container; otherwise it is inflated and
            // added. The list is then added to the block's inflation area.
            ViewGroup layoutBlockView = (ViewGroup) containerLayout.findViewById(layoutBlockId);
            if (layoutBlockView == null) {
                layoutBlockView =
                        (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutBlockId, null, false);
                containerLayout.addView(layoutBlockView);
            }
            listParent = (ViewGroup) layoutBlockView
                    .findViewById(R.id.tickeos_layoutblock_inflation_area);

        }

        listParent.addView(listView);

        listView.setFooterDividersEnabled(false);

        emptyView = view.findViewById(R.id.empty);

        progressText = (TextView) view.findViewById(R.id.tickeos_progressbar_big_text);

        listView.setOnItemClickListener(this);

        footerText = (TextView) view.findViewById(R.id.tickeos_listview_footer);

        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);
        categoryGroup = view.findViewById(R.id.grp_category);
        // The spinner adapter starts with the categories kept from an earlier load, or with the
        // empty list on first creation.
        categoryAdapter = new CategoryAdapter(getContext(), categories);
        categorySpinner.setAdapter(categoryAdapter);

        messagesPanel = (LinearLayout) view.findViewById(R.id.messages_panel);

        final ThemeButton addVoucher = ((ThemeButton) view.findViewById(R.id.tickeos_product_voucher_button));
        BackendManager.getActiveBackend();
        addVoucher.setVisibility(View.GONE);

        productAdapter = new ProductListAdapter(getActivity(), productItems);

        listView.setAdapter(productAdapter);

        final String currentHash = AppPrefs.getString(getContext(), MobileShopPrefKey.PRODUCT_HASH, null);

        // restore from preferences
        final int categoryId = MobileShopPrefs.getInteger(getContext(), MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID, -98);
        // On first creation, both selectedCategoryId and the stored default are -98, but
        // productItems is empty. The condition therefore short-circuits to a reload before
        // productHash, still null, is dereferenced. After a view recreation the items are kept,
        // and a reload happens only if the stored category or product hash changed.
        if ((selectedCategoryId != categoryId) || productItems.isEmpty() || !productHash.equals(currentHash)) {
            selectedCategoryId = categoryId;
            reloadProducts();
        } else {
            // On the reuse path, the existing items are shown, and the category group is shown
            // only when categories are known.
            showList();
            categoryGroup.setVisibility(categories.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // The listener is attached after the load decision. onItemSelected ignores any position
        // whose category already equals selectedCategoryId.
        categorySpinner.setOnItemSelectedListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The shop listener is added here and removed in onDetach. The product sync listener is
        // added in onAttach and removed in onDestroy.
        LibraryManager.addShopListener(this);

        // The footer reflects whether a manifest sync is running right now.
        updateLastUpdated(ManifestSyncService.isRunning(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the inline message follows the current campaign filtering.
        loadInlineDashboard();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LibraryManager.addProductSyncListener(this);
    }

    @Override
    public void onDetach() {
        LibraryManager.removeShopListener(this);
        super.onDetach();
    }

    /**
     * loading the InlineDashboard
     */
    private void loadInlineDashboard() {
        SessionManager.getInstance();
        // Only campaigns matching the inline_dashboard filter count. A null or empty result hides
        // the panel.
        List<InAppMessage> messagesInline = SessionManager.filterCampaigns(getContext(), "inline_dashboard");
        if (messagesInline == null || messagesInline.size() == 0) {
            messagesPanel.setVisibility(View.GONE);
            return;
        }
        messagesPanel.setVisibility(View.VISIBLE);

        // show only the first campaign
        InAppDialog inAppDialog = new InAppDialog();
        inAppDialog.setListener(this);
        inAppDialog.bindTextDialog(getContext(), messagesInline.get(0), messagesPanel);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask skips onPostExecute, so a pending load does not write into the
        // views of a destroyed layout.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        LibraryManager.removeProductSyncListener(this);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.productlist, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionConsumed = true;

        // Refresh shows the loading state at once and starts a manifest sync. The result arrives
        // through onProductSyncFinished or onProductSyncFailed.
        if (item.getItemId() == R.id.action_refresh) {
            //set loading icon
            updateLastUpdated(true);
            LibraryManager.startManifestSync(getActivity(), false, true);
        } else {
            actionConsumed = super.onOptionsItemSelected(item);
        }

        return actionConsumed;
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().hideNavigation();

        getNavigationController().setMenuVisible(false);
        if (titleOverride != null) {
            getNavigationController().setTitle(titleOverride);
        } else {
            getNavigationController().setTitle(StringResources.headline_tickets);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Only clicks from this fragment's own list are handled.
        if (parent == listView) {
            final Object item = parent.getAdapter().getItem(position);

            if (item instanceof BaseProduct) {
                final int productId = ((BaseProduct) item).getProductId();
                BackendConfigRegistry.getBackendConfig();

                // The cart context comes from the parent tabs fragment when this fragment is
                // nested in one, otherwise from this fragment itself. The new product fragment is
                // marked with origin direct and pushed onto the back stack.
                final ProductTabsFragment productTabsFragment = (ProductTabsFragment) getParentFragment();
                final CartContextProvider cartFragment = productTabsFragment != null ? productTabsFragment.getConFragment() : getConFragment();
                final ProductFragment fragment = new ProductFragment(cartFragment, productId, null);
                final Bundle bundle = fragment.initArguments();
                bundle.putString("origin", "direct");
                mActivity.getFragmentNavigator().replaceWithBackStack(fragment, ProductFragment.TAG);
            } else if (item instanceof PersonalTopSeller) {
                final PersonalTopSeller baseCard = (PersonalTopSeller) item;

                // Top sellers open through an intent built from their parameters with the
                // personal_topseller source. FLAG_ACTIVITY_SINGLE_TOP avoids a new instance when
                // the target activity is already on top.
                final TickeosIntentBuilder tickeosIntentBuilder = new TickeosIntentBuilder();
                BackendConfigRegistry.getBackendConfig();
                final Intent intent =
                        tickeosIntentBuilder.withProductData(baseCard.getPersonalTopSellerParameters(), "personal_topseller")
                                .toIntent(getActivity());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                LogUtils.logErrorMessage(TAG, "showFavorites: non-BaseProduct or BasePersonalTopSeller clicked: item=" + item);
            }
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (parent == categorySpinner) {
            final int categoryId = categoryAdapter.getCategory(position).getCategoryId();

            // Selecting the category that is already current does nothing. This is why
            // selectCategory's setSelection after a load does not start another load.
            if (categoryId != selectedCategoryId) {
                selectedCategoryId = categoryId;

                MobileShopPrefs.putInteger(getContext(), MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID,
                        selectedCategoryId);

                reloadProducts();
            }
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // Losing the selection resets to -98, which also turns selectCategory into a no-op until a
        // category is chosen again.
        selectedCategoryId = -98;
    }

    private void updateLastUpdated(boolean isLoading) {
        // The footer is only updated while the fragment is visible. The menu is shown while
        // loading and hidden otherwise.
        if (isVisible()) {
            getNavigationController().setMenuVisible(isLoading);

            final TextView footer = footerText;
            String text;

            final Calendar calendar = Calendar.getInstance();
            // the stored sync time is based on the uptime clock
            final long storedSync = SyncManager.getLastManifestSync(getActivity().getApplicationContext());
            // The stored time is shifted by the wall-clock-minus-uptime offset. For example, a
            // stored 1,000,000 with a current uptime of 1,600,000 gives a time 600,000 ms (ten
            // minutes) before now. A stored value of zero or less means never synced.
            final long lastSync = storedSync > 0
                    ? storedSync + System.currentTimeMillis() - SystemClock.uptimeMillis() : -1;

            if (lastSync >= 0) {
                calendar.setTimeInMillis(lastSync);
                // Formatted as day.month.year followed by 24-hour hour:minute, after the localized
                // prefix.
                text = getResources().getString(StringResources.last_updated_at)
                        + String.format(" %td.%tm.%tY %tR", calendar, calendar, calendar, calendar);
            } else {
                text = getResources().getString(StringResources.never_updated);
            }

            footer.setText(text);
        }
    }

    @Override
    public void onProductSyncFinished() {
        updateLastUpdated(false);
        // A finished sync reloads from the database, while a failed one only reveals the existing
        // list.
        reloadProducts();
    }

    @Override
    public void onProductSyncFailed(final int code) {
        updateLastUpdated(false);
        showList();
    }

    private void reloadProducts() {
        // Cancelling first means only the newest task's results are applied.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new ProductLoadTask(this, selectedCategoryId).execute();
    }

    final void showList() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public final void selectCategory(final int categoryId) {
        // Nothing is selected while no category is current. A category ID missing from the adapter
        // (a negative position) is ignored.
        if (selectedCategoryId != -98) {
            final int position = categoryAdapter.findPositionById(categoryId);

            if (position >= 0) {
                categorySpinner.setSelection(position);
            }
        }
    }

    @Override
    public final void onInlineAction() {
        // Taking the inline action hides the message panel, while accept and decline rebuild it
        // from the campaigns.
        if (messagesPanel != null) {
            messagesPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFullscreenLaunch() {
        // NOP (unsupported)
    }

    @Override
    public final void openUrl(final String url) {
        // URLs open in an in-app web fragment through the TickeosActivity's navigator, and any
        // other host activity gets an IllegalStateException. A null URL only shows a toast.
        if (url != null) {
            if (!(getActivity() instanceof TickeosActivity)) {
                throw new IllegalStateException("Couldn't perform Action without TickeosActivity");
            }
            final TickeosActivity activity = (TickeosActivity) getActivity();
            final String title = activity.getResources().getString(StringResources.headline_information);
            final UrlWebFragment urlWebFragment = new UrlWebFragment(url, title);

            activity.getFragmentNavigator().replaceFragment(urlWebFragment, null, true, UrlWebFragment.TAG);
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void openStore(final String url) {
        if (url != null) {
            // Store links go to the system as a VIEW intent for the parsed URI.
            final Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onAccept() {
        loadInlineDashboard();
    }

    @Override
    public final void onDecline() {
    	loadInlineDashboard();
    }

    /**
     * Shows the product tabs in a view pager and remembers the last active tab.
     */
    public static class ProductTabsFragment extends BuyFlowFragment {

        /**
         * Uses the same tag string as the outer ProductListFragment's TAG.
         */
        public static final String TAG = ProductListFragment.class.getSimpleName();

        private ViewPager pager;
        private ProductPagerAdapter adapter;

        /**
         * Default-Konstruktor
         */
        public ProductTabsFragment() {
            super();
        }

        public ProductTabsFragment(CartContextProvider conFragment) {
            super(conFragment);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            ViewGroup inflatedView = (ViewGroup) inflater.inflate(R.layout.fragment_productlist_pager, container, false);
            pager = (ViewPager) inflatedView.findViewById(R.id.tickeos_productlist_pager);
            // The pager adapter receives the child fragment manager, the cart context and this
            // fragment's arguments, which the products tab passes on to ProductListFragment. An
            // offscreen limit of 1 keeps the neighbouring tab's fragment alive.
            adapter = new ProductPagerAdapter(getActivity(), getChildFragmentManager(), getConFragment(), getArguments());
            pager.setOffscreenPageLimit(1);
            pager.setAdapter(adapter);
            return inflatedView;
        }

        @Override
        public void onStart() {
            super.onStart();

            // The last active tab is restored from preferences. An unknown stored value falls back
            // to PRODUCTS, and a tab missing from the pager falls back to index 0.
            ProductTab tabSetting = ProductTab.fromValue(AppPrefs.getInteger(getActivity(), MobileShopPrefKey.LAST_ACTIVE_PRODUCT_TAB, ProductTab.PRODUCTS.getValue()));

            if (tabSetting == null) {
                tabSetting = ProductTab.PRODUCTS;
            }

            int tabIndex = ((ProductPagerAdapter) pager.getAdapter()).indexOfTab(tabSetting);

            if (tabIndex < 0) {
                tabIndex = 0;
            }

            // Action bar elevation is removed while this fragment is started and restored in
            // onStop.
            getNavigationController().removeActionBarElevation();
            pager.setCurrentItem(tabIndex);
        }

        @Override
        public void onStop() {
            // The current tab is saved before stopping so that onStart can restore it.
            int tabIndex = pager.getCurrentItem();
            ProductTab tab = ((ProductPagerAdapter) pager.getAdapter()).tabAt(tabIndex);
            AppPrefs.putInteger(getActivity(), MobileShopPrefKey.LAST_ACTIVE_PRODUCT_TAB, Integer.valueOf(tab.getValue()));

            getNavigationController().restoreActionBarElevation();

            super.onStop();
        }

        @Override
        public boolean isAuthenticationRequired() {
            return false;
        }
    }
}
