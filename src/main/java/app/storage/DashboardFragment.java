/*
 * Shows the ticketing dashboard: valid tickets, top sellers, product categories or products,
 * customer credits, favourites, an expired-tickets entry and inline campaign messages, each built
 * into its own panel from local database tables. Lifecycle methods register the fragment with
 * LibraryManager and SyncManager, start ticket and product syncs, and rebuild the panels in
 * onResume, while the sync, download and purchase callbacks update shared flags and the cached
 * tickets list and then redraw. The tickets list is filled only by reloadTickets and is read by
 * updateViews, the per-ticket download callbacks and computeNextRefreshDate, so it must be
 * reloaded before those need fresh data. The ticketSyncActive and productSyncActive flags decide,
 * through updateNavigationState, whether the navigation menu and the empty/progress view are
 * visible.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.DialogActionListener;
import de.rendavia.mticket.DialogResultListener;
import de.rendavia.mticket.InAppDialog;
import de.rendavia.mticket.ProductSyncListener;
import de.rendavia.mticket.PurchaseListener;
import de.rendavia.mticket.SessionManager;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextFragment;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.fragment.ticketlist.TicketListHelper;
import de.rendavia.mticket.fragment.ticketlist.TicketRowHolder;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.Category;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.view.ThemeButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Fragment that acts as its own listener for purchase, ticket sync, ticket download, product sync
 * and dialog events, and as the Action target that redraws the dashboard when resumed.
 */
public class DashboardFragment extends BuyFlowFragment implements ProductSyncListener, PurchaseListener, TicketDownloadListener, TicketMetaListener, DialogActionListener, DialogResultListener, Action {

    public static final String TAG = DashboardFragment.class.getSimpleName();
    /**
     * Cache of the currently valid tickets, replaced as a whole by reloadTickets and mutated in
     * place by the ticket download callbacks.
     */
    private List<TicketMeta> tickets = new ArrayList<TicketMeta>();
    private View rootView;
    private FrameLayout ticketListPanel;
    private ThemeButton ticketListButton;
    private FrameLayout favouritesPanel;
    private FrameLayout oldProductsPanel;
    private FrameLayout creditsPanel;
    private FrameLayout topSellerPanel;
    private FrameLayout allProductsPanel;
    private View emptyView;
    private View emptyTextView;
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate, so any method that reads tickets or anonymous state must run after
     * onCreate.
     */
    private TicketMetaTable ticketManager;
    /**
     * Holds at most one pending refresh; scheduleMidnightRefresh cancels the previous timer before
     * creating a new one.
     */
    private Timer refreshTimer;
    private LinearLayout messagesPanel;
    /**
     * Set by onPurchaseInterrupted or read from the arguments bundle, cleared when a ticket sync
     * finishes; it forces a full sync in onStart and enables the failure dialog in
     * onTicketSyncFailed.
     */
    boolean purchaseInterrupted;
    /**
     * Prefixed with the class name so the flag cannot clash with other argument keys in the same
     * bundle.
     */
    private static String KEY_PURCHASE_INTERRUPTED = DashboardFragment.class.getName() + "key_purchase_interrupted";

    private Button voucherButton;
    /**
     * Set when the purchase activity returns RESULT_OK; onResume then starts a full ticket sync,
     * and onTicketSyncFinished clears it.
     */
    private boolean purchaseResultPending;
    /**
     * Both sync flags are combined in updateNavigationState: the menu is visible while either one
     * is true.
     */
    private boolean ticketSyncActive = false;
    private boolean productSyncActive = false;

    @Override
    public CartContextProvider getConFragment() {
        // Same source as getFragmentContext; both return the activity's context fragment.
        return mActivity.getContextFragment();
    }

    public DashboardFragment() {
        super();
    }

    /**
     * Guarantees an arguments bundle so that onCreateView can read the purchase-interrupted flag
     * from it without a null bundle.
     */
    public DashboardFragment(CartContextProvider conFragment) {
        super(conFragment);
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before startTicketSync below, which queries it for anonymous tickets.
        ticketManager = new TicketMetaTable(getActivity(), TicketDatabase.getInstance(getActivity()));
        // Runs before any view exists; updateNavigationState checks emptyView and the navigation
        // controller for null, which makes this early call possible.
        startTicketSync(true, false);


        setHasOptionsMenu(true);
        setRetainInstance(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across onCreateView calls, so the view references below are
        // looked up only once and then reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

            messagesPanel = (LinearLayout) rootView.findViewById(ViewIds2.messages_panel);
            ticketListPanel = (FrameLayout) rootView.findViewById(ViewIds2.ticket_list_panel);
            ticketListButton = (ThemeButton) rootView.findViewById(ViewIds2.tickeos_show_ticketlist);
            creditsPanel = (FrameLayout) rootView.findViewById(ViewIds2.credits_panel);
            topSellerPanel = (FrameLayout) rootView.findViewById(ViewIds2.top_seller_panel);
            allProductsPanel = (FrameLayout) rootView.findViewById(ViewIds2.all_products_panel);
            emptyView = rootView.findViewById(ViewIds2.empty);
            emptyTextView = rootView.findViewById(ViewIds2.empty_text);
            favouritesPanel = (FrameLayout) rootView.findViewById(ViewIds2.favourites_panel);
            oldProductsPanel = (FrameLayout) rootView.findViewById(ViewIds2.old_products_panel);
            voucherButton = (Button) rootView.findViewById(ViewIds2.tickeos_dashboard_voucher_button);

        }
        // Read on every onCreateView, so an argument set by the host overrides the value left by
        // an earlier purchase event.
        if (getArguments() != null) {
            purchaseInterrupted = getArguments().getBoolean(KEY_PURCHASE_INTERRUPTED, false);
        }

        return rootView;
    }

    /**
     * Returns true only when an activity was started; a null intent or an
     * ActivityNotFoundException yields false, with the exception logged.
     */
    boolean launchIntent(Intent intent) {
        if (intent != null) {
            // Works on a copy so the caller's intent does not gain the backend id extra.
            Intent tmpIntent = new Intent(intent);
            tmpIntent.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", BackendManager.getActiveBackend().getId());
            try {
                startActivity(tmpIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                LogUtils.logThrowable(TAG, e);
            }
        }
        return false;
    }

    /**
     * Clears before adding so that the list always mirrors ticketManager.getCurrent() without
     * duplicates from earlier loads.
     */
    final void reloadTickets() {
        tickets.clear();
        tickets.addAll(ticketManager.getCurrent());
    }

    /**
     * Only the first message returned by the campaign filter is bound; a null or empty result
     * hides the panel.
     */
    private void refreshInlineMessages() {
        if (messagesPanel != null) {
            List<InAppMessage> messages = SessionManager.getInstance().filterCampaigns(getContext(), "inline_dashboard");
            if (messages == null || messages.size() == 0) {
                messagesPanel.setVisibility(View.GONE);
            } else {
                messagesPanel.setVisibility(View.VISIBLE);
                InAppDialog inAppDialog = new InAppDialog();
                inAppDialog.setListener(this);
                inAppDialog.bindTextDialog(getContext(), messages.get(0), messagesPanel);
            }
        }
    }

    /**
     * Rebuilds the valid tickets section from the cached tickets list, so callers that need fresh
     * data call reloadTickets first.
     */
    final void updateViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        if (tickets.size() == 0) {
            ticketListPanel.setVisibility(View.GONE);
        } else {
            ticketListPanel.setVisibility(View.VISIBLE);
            // Old rows are removed before the block is recreated, because createSectionBlock
            // reuses a block it finds in the panel and rows would otherwise pile up.
            ticketListPanel.removeAllViews();
            final ViewGroup ticketListBlock = createSectionBlock(ticketListPanel, getString(StringResources.tickeos_dashboard_headline_valid_tickets), false);

            for (TicketMeta ticketMeta : tickets) {
                View child = inflater.inflate(
                        R.layout.fragment_ticketlist_row,
                        ticketListBlock,
                        false);
                ticketListBlock.addView(child);
                TicketRowHolder rowHolder = TicketListHelper.createViewHolder(child);
                TicketListHelper.bindTicket(this, rowHolder, ticketMeta, "dashboard.ticket");
            }
        }
        // The "all tickets" button appears only with two or more stored tickets in total, counting
        // all tickets and not just the current ones; with zero or one it is hidden.
        if (ticketManager.getAll().size() <= 1) {
            ticketListButton.setVisibility(View.GONE);
        } else {
            ticketListButton.setVisibility(View.VISIBLE);
            ticketListButton.setOnClickListener(new ValidTicketsClickListener(this));
        }

        // The expired-tickets entry is rebuilt on every call as a single row with no headline and
        // its divider hidden.
        oldProductsPanel.removeAllViews();
        final ViewGroup oldProductsBlock = createSectionBlock(oldProductsPanel, null, true);
        LinearLayout oldProductsRow = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_category_row_button, oldProductsBlock, false);
        oldProductsBlock.addView(oldProductsRow);
        /* name */
        final TextView nameView = (TextView) oldProductsRow.findViewById(ViewIds2.tickeos_product_list_entry_name);
        nameView.setText(getString(StringResources.tickoes_dashboard_show_expired_tickets));
        oldProductsRow.findViewById(ViewIds2.tickeos_divider).setVisibility(View.GONE);
        oldProductsRow.setOnClickListener(new ExpiredTicketsClickListener(this));


        trackDashboardShown();
    }

    private static void trackDashboardShown() {
        BackendManager.getActiveBackend();
    }

    /**
     * Rebuilds the top seller, all products and credits sections from the database each time it is
     * called; the sections are independent, so one being empty does not hide another.
     */
    private void updateProductSections() {
        final Backend activeBackend = BackendManager.getActiveBackend();
        final Context context = getContext();

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final List<BaseProduct> baseProducts = new ProductDao(getContext(), TicketDatabase.getInstance(getContext())).getTopSellers(-98);
        // An empty top seller list hides the whole panel instead of showing an empty headline.
        if (baseProducts.size() == 0) {
            topSellerPanel.setVisibility(View.GONE);
        } else {
            topSellerPanel.setVisibility(View.VISIBLE);
            topSellerPanel.removeAllViews();
            final ViewGroup topSellerBlock = createSectionBlock(topSellerPanel, getString(StringResources.tickeos_dashboard_headline_topseller), true);

            // The counter marks the last row: with three top sellers, the third row has count 3
            // equal to the size, so only its divider is hidden.
            int count = 0;
            for (BaseProduct baseProduct : baseProducts) {
                count++;
                LinearLayout productRow = (LinearLayout) inflater.inflate(R.layout.fragment_dashboard_product_row, topSellerBlock, false);
                topSellerBlock.addView(productRow);
                /* name */
                final TextView nameView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_name);
                final TextView descriptionView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_description);
                final TextView priceView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_price);
                nameView.setText(baseProduct.getTicketName());
                if (baseProduct.getTicketDescription() == null || baseProduct.getTicketDescription().isEmpty()) {
                    descriptionView.setVisibility(View.GONE);
                } else {
                    descriptionView.setText(baseProduct.getTicketDescription());
                }

                priceView.setText("");
                priceView.setVisibility(View.GONE);
                // Top seller rows open the product directly instead of going through the category
                // list.
                productRow.setOnClickListener(new DirectTicketClickListener(this, baseProduct));
                if (count == baseProducts.size()) {
                    productRow.findViewById(ViewIds2.tickeos_divider).setVisibility(View.GONE);
                }
            }
        }
        // The all products panel is always visible; with no categories it keeps only its headline
        // and the empty text is left as it was.
        allProductsPanel.setVisibility(View.VISIBLE);
        allProductsPanel.removeAllViews();
        final ViewGroup allProductsBlock = createSectionBlock(allProductsPanel, getString(StringResources.tickeos_dashboard_headline_all_products), true);
        final LinkedHashMap<Category, List<BaseProduct>> categoryListHashMap = new CategoryProductRelationDao(getContext(), TicketDatabase.getInstance(getContext())).getProductsByCategoryMap(-98, -1);
        // With more than one category, one row per category is shown, and each row opens that
        // category's product list.
        if (categoryListHashMap.size() > 1) {
            emptyTextView.setVisibility(View.GONE);

            int count = 0;
            for (Category category : categoryListHashMap.keySet()) {
                LinearLayout productRow = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_category_row_button, allProductsBlock, false);
                allProductsBlock.addView(productRow);
                /* name */
                final TextView nameView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_name);
                nameView.setText(category.getCategoryName());
                productRow.setOnClickListener(new ProductListClickListener(this, category));
                count++;
                if (count == categoryListHashMap.size()) {
                    productRow.findViewById(ViewIds2.tickeos_divider).setVisibility(View.GONE);
                }

            }
        } else if (categoryListHashMap.size() == 1) {
            emptyView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            // Reads the same map a second time with the same arguments; it holds the one category
            // checked above.
            final LinkedHashMap<Category, List<BaseProduct>> singleCategoryMap = new CategoryProductRelationDao(getContext(), TicketDatabase.getInstance(getContext())).getProductsByCategoryMap(-98, -1);
            int count = 0;
            for (List<BaseProduct> products : singleCategoryMap.values()) {
                if (products.size() > 0) {
                    for (BaseProduct baseProduct : products) {
                        LinearLayout productRow = (LinearLayout) inflater.inflate(R.layout.fragment_dashboard_product_row, allProductsBlock, false);
                        allProductsBlock.addView(productRow);
                        /* name */

                        final TextView nameView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_name);

                        final TextView descriptionView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_description);
                        final TextView priceView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_price);
                        nameView.setText(baseProduct.getTicketName());
                        if (baseProduct.getTicketDescription() == null || baseProduct.getTicketDescription().isEmpty()) {
                            descriptionView.setVisibility(View.GONE);
                        } else {
                            descriptionView.setText(baseProduct.getTicketDescription());
                        }
                        priceView.setText("");
                        priceView.setVisibility(View.GONE);
                        productRow.setOnClickListener(new DirectPurchaseClickListener(this, baseProduct));
                        count++;
                        // Since only one category is iterated, comparing the running count with
                        // that category's size hides the divider on its last product row.
                        if (count == products.size()) {
                            productRow.findViewById(ViewIds2.tickeos_divider).setVisibility(View.GONE);
                        }
                    }
                }

            }

        }

        // Credits are shown only when the backend enables ticket previews, the user is both
        // authenticated and logged in, and the credit table has at least one entry; otherwise the
        // panel is hidden.
        if (!activeBackend.showsTicketPreview()) {
            creditsPanel.setVisibility(View.GONE);
        } else {
            if (!(MobileShopSession.isUserAuthenticated(getContext()) && MobileShopSession.isLoggedIn(getContext()))) {
                creditsPanel.setVisibility(View.GONE);
            } else {
                List<Product> list = new ArrayList<>();
                final CreditTable creditTable = new CreditTable(getActivity(), TicketDatabase.getInstance(getActivity()), activeBackend.getId());
                list.addAll(creditTable.queryAll(null, true, null));

                if (list.size() > 0) {
                    creditsPanel.setVisibility(View.VISIBLE);
                    creditsPanel.removeAllViews();

                    final ViewGroup creditsBlock = createSectionBlock(creditsPanel, getString(StringResources.tickeos_option_customer_credit), true);
                    final ProductDao productDao = new ProductDao(context, TicketDatabase.getInstance(context));
                    for (Product product : list) {

                        // May return null when the credited product is not in the local catalog;
                        // the hint below handles that case.
                        BaseProduct baseProduct = productDao.getProductById(product.getProductId());
                        LinearLayout productRow = (LinearLayout) inflater.inflate(R.layout.fragment_dashboard_product_row, creditsBlock, false);
                        creditsBlock.addView(productRow);
                        /* name */
                        final TextView nameView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_name);
                        /* price */
                        final TextView priceView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_price);
                        final TextView descriptionView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_description);
                        nameView.setText(product.getName());
                        priceView.setText(product.getCredit());
                        CharSequence unavailText = product.getDescription();
                        // A credit whose product is missing or hidden from the product list gets a
                        // "not purchasable" hint, or the timetable variant when the product can be
                        // bought through the timetable.
                        if (baseProduct == null || !baseProduct.isVisibleInProductlist()) {
                            CharSequence notavail = getContext().getText(StringResources.tickeos_credit_notpurchasable_hint);
                            if (baseProduct != null && baseProduct.isPurchasableViaTimetable()) {
                                notavail = getContext().getText(StringResources.tickeos_credit_notpurchasable_timetable_hint);
                            }
                            // The three characters "(i)" are placeholders that the ImageSpan below
                            // draws over with the info badge, which is why the span covers indices
                            // 0 to 3.
                            String notavailStr = "(i) " + notavail;
                            Spannable span = new SpannableString(notavailStr);
                            Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.tickeos_ic_badge_info);
                            int size = getContext().getResources().getDimensionPixelSize(R.dimen.tickeos_text_badge_size);
                            // The drawable needs bounds before an ImageSpan can draw it; a square
                            // of the badge text size keeps it aligned with the text.
                            icon.setBounds(0, 0, size, size);
                            ImageSpan image = new ImageSpan(icon);
                            span.setSpan(image, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            unavailText = span;
                        }
                        // The description row is shown only when GraphicTextChecker.isGraphic
                        // accepts the text, which is either the product description or the hint
                        // span; otherwise the row is cleared and hidden.
                        if (GraphicTextChecker.isGraphic(unavailText)) {
                            descriptionView.setText(unavailText);
                            descriptionView.setVisibility(View.VISIBLE);
                        } else {
                            descriptionView.setText("");
                            descriptionView.setVisibility(View.GONE);
                        }
                        productRow.setOnClickListener(new CreditPurchaseClickListener(this, baseProduct));
                    }

                } else {
                    creditsPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Finds or inflates the active backend's layout block inside the panel and sets its headline.
     * <p>
     * The layout name comes from the active backend; tickeos_layoutblock_default is used
     * if that layout does not exist.
     *
     * @param panel                 ViewGroup to put the block inside.
     * @param headline              a headline or null.
     * @param useBackgroundResource false to use the backend's layout block without background
     * @return the prepared ViewGroup with inflation area.
     */
    private ViewGroup createSectionBlock(ViewGroup panel, CharSequence headline, boolean useBackgroundResource) {
        final Resources resources = getResources();

        final String layoutBlockName = useBackgroundResource ? BackendManager.getActiveBackend().getDefaultLayoutBlock() : BackendManager.getActiveBackend().getLayoutBlockNoBg();
        int layoutBlockId = ResourceUtils.getResourceId(resources, layoutBlockName, "layout");
        // if the backend's layout block does not exist use tickeos_layoutblock_default
        if (layoutBlockId == 0) {
            final String layoutBlockDefaultName = "tickeos_layoutblock_default";
            layoutBlockId = ResourceUtils.getResourceId(resources, layoutBlockDefaultName, "layout");
        }
        // The block is found in the panel by the layout id used as a view id; callers clear the
        // panel first, so a new block is normally inflated and added.
        final View oldLayoutBlock = panel.findViewById(layoutBlockId);
        final ViewGroup layoutBlock;

        if (oldLayoutBlock != null) {
            layoutBlock = (ViewGroup) oldLayoutBlock;
        } else {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            layoutBlock = (ViewGroup) inflater.inflate(layoutBlockId, null, false);
            panel.addView(layoutBlock);
        }
        ViewGroup layoutBlockInflationArea = (ViewGroup) layoutBlock.findViewById(ViewIds2.tickeos_layoutblock_inflation_area);

        ViewGroup headLineArea = (ViewGroup) layoutBlock.findViewById(ViewIds2.tickeos_layoutblock_headLine);

        if (headline != null) {
            // The headline layout name is always based on the backend's default block, even when
            // the block itself was the no-background variant.
            final String headlineLayoutBlockName = BackendManager.getActiveBackend().getDefaultLayoutBlock();
            int headLineId = ResourceUtils.getResourceId(resources, headlineLayoutBlockName + "_headline", "layout");
            // if the backend's headline layout does not exist use tickeos_layoutblock_default_headline
            if (headLineId == 0) {
                final String headlineLayoutBlockDefaultName = "tickeos_layoutblock_default_headline";
                headLineId = ResourceUtils.getResourceId(resources, headlineLayoutBlockDefaultName, "layout");
            }
            // An existing headline view is reused and only its text replaced, so repeated calls on
            // the same block do not add a second headline.
            AppCompatTextView head = (AppCompatTextView) headLineArea.findViewById(headLineId);
            if (head == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                head = (AppCompatTextView) inflater.inflate(headLineId, null, false);
                // Inserted at index 0 so the headline sits above any other content in the headline
                // area.
                headLineArea.addView(head, 0);
            }
            head.setText(headline);
        }

        // Callers add their rows to this inner area, not to the block itself, so the block's frame
        // and headline stay around them.
        return layoutBlockInflationArea;
    }

    @Override
    public void onStart() {
        super.onStart();
        getNavigationController().setMenuVisible(false);

        MobileShopSession.getAuthType(getContext());

        // Sync work is started only when there are anonymous tickets or a logged-in user;
        // otherwise nothing is synced or scheduled.
        if (ticketManager.hasAnonymous() || (MobileShopSession.isLoggedIn(getContext()))) {
            boolean isTicketSyncRunning = TicketSyncService.isRunning(getActivity().getApplicationContext());
            // By Java precedence this reads (not interrupted and sync not missing) or sync
            // running; for example a running sync service always leads to the lighter download
            // path, while an interrupted purchase with no running sync forces a full
            // user-requested sync.
            if (!purchaseInterrupted && !SyncManager.isTicketSyncMissing(getActivity().getApplicationContext()) || isTicketSyncRunning) {
                startTicketSyncIfNeeded();
            } else {
                startTicketSync(true, true);
            }
            // The options menu is rebuilt so the refresh action reflects the sync state set just
            // before.
            getActivity().supportInvalidateOptionsMenu();
            scheduleMidnightRefresh();
        }
    }

    /**
     * Does the full redraw: reloads tickets, refreshes messages and rebuilds every section, so the
     * dashboard is current whenever the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        voucherButton.setText(getContext().getString(StringResources.button_product_voucher_button));
        // A purchase that returned successfully triggers a full user-requested ticket sync before
        // the redraw, so the new ticket can arrive.
        if (purchaseResultPending) {
            startTicketSync(true, true);
        }

        reloadTickets();
        refreshInlineMessages();
        updateViews();
        updateProductSections();

        BackendManager.getActiveBackend();
        LibraryManager.getJourneyPlannerIntent();
        favouritesPanel.setVisibility(View.VISIBLE);
        // The favourites panel is cleared and rebuilt on every resume with a single row that opens
        // the detail view.
        favouritesPanel.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final ViewGroup favouritesBlock = createSectionBlock(favouritesPanel, null, true);
        LinearLayout productRow = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_category_row_button, favouritesBlock, false);
        favouritesBlock.addView(productRow);
        /* name */
        final TextView nameView = (TextView) productRow.findViewById(ViewIds2.tickeos_product_list_entry_name);
        nameView.setText(getString(StringResources.tickoes_dashboard_favourites));
        productRow.findViewById(ViewIds2.tickeos_divider).setVisibility(View.GONE);
        productRow.setOnClickListener(new OpenDetailClickListener(this));

        BackendManager.getActiveBackend();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 7777 marks a purchase result as pending; every
        // result is still passed to the superclass.
        if (requestCode == 7777 && resultCode == Activity.RESULT_OK) {
            purchaseResultPending = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every listener added here is removed in onDetach, so callbacks reach the fragment only
        // while it is attached.
        LibraryManager.addPurchaseListener(this);
        LibraryManager.addTicketSyncListener(this);
        LibraryManager.addTicketDownloadListener(this);
        LibraryManager.addProductSyncListener(this);
        LibraryManager.addShopListener(this);
        SyncManager.addListener(this);
    }

    @Override
    public void onDetach() {
        // Removing the listeners before super.onDetach stops library and sync callbacks from
        // touching a fragment that no longer has an activity.
        LibraryManager.removePurchaseListener(this);
        LibraryManager.removeTicketSyncListener(this);
        LibraryManager.removeTicketDownloadListener(this);
        LibraryManager.removeProductSyncListener(this);
        LibraryManager.removeShopListener(this);
        SyncManager.removeListener(this);
        super.onDetach();
    }

    @Override
    public void onStop() {
        getNavigationController().setMenuVisible(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the fragment is destroyed is dismissed here so it does not
        // outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh action starts a non-full, user-requested ticket sync and a manifest sync
        // together; while the manifest sync runs the empty view is shown as the busy indicator and
        // the empty text is hidden.
        if (item.getItemId() == ViewIds2.action_refresh) {
            startTicketSync(false, true);
            productSyncActive = LibraryManager.startManifestSync(getActivity(), false, true);
            if (!productSyncActive) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            }
            updateNavigationState();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancelling the old timer first keeps exactly one refresh pending, even when this is called
     * from both onStart and onAllTicketDownloadsFinished.
     */
    final void scheduleMidnightRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        Date computedDate = computeNextRefreshDate();
        UiRefreshTimerTask uiRefreshTimerTask = new UiRefreshTimerTask(this);
        // Timer runs the task on its own background thread at the computed date.
        refreshTimer.schedule(uiRefreshTimerTask, computedDate);
    }

    /**
     * Starts from the current time plus one calendar day and lowers the value to the smallest
     * remaining time reported by any cached ticket; with no tickets the result is one day from
     * now.
     */
    private Date computeNextRefreshDate() {
        Calendar nextMidnight = Calendar.getInstance(Locale.getDefault());
        nextMidnight.add(Calendar.DATE, 1);
        final long mostRecentToken = nextMidnight.getTimeInMillis();

        long scheduleTime = mostRecentToken;
        for (TicketMeta ticket : tickets) {
            long remaining = ticket.getRemainingMillis(getActivity(), 0);
            scheduleTime = Math.min(scheduleTime, remaining);
        }
        return new Date(scheduleTime);
    }

    /**
     * Returns the ticket sync flag, which keeps its previous value when neither anonymous tickets
     * nor an authenticated, logged-in user are present, because then no sync is started.
     */
    private boolean startTicketSync(boolean startFullSync, boolean userRequest) {
        MobileShopSession.getAuthType(getContext());
        if (ticketManager.hasAnonymous() ||
                (MobileShopSession.isUserAuthenticated(getContext()) &&
                        MobileShopSession.isLoggedIn(getContext()))
                ) {
            ticketSyncActive = LibraryManager.startTicketSync(getActivity(), startFullSync, false, userRequest);
        }
        // Called even when no sync was started so the menu and empty view always match the current
        // flags.
        updateNavigationState();
        return ticketSyncActive;
    }

    /**
     * Starts a ticket download only while the sync service is idle; when the service is running it
     * returns false and starts nothing.
     */
    boolean startTicketSyncIfNeeded() {
        final boolean ticketSyncRunning = TicketSyncService.isRunning(getActivity());
        return !ticketSyncRunning ? LibraryManager.startTicketDownload(getActivity()) : false;
    }

    /**
     * The null checks let this run from onCreate, before the navigation controller or the views
     * are available.
     */
    private void updateNavigationState() {
        if (getNavigationController() != null) {
            getNavigationController().setMenuVisible(ticketSyncActive || productSyncActive);
        }
        if (emptyView != null) {
            if (!productSyncActive) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().setTitle(StringResources.headline_dashboard);
        getNavigationController().hideNavigation();
    }

    /**
     * A finished sync clears both purchase flags, redraws only when tickets changed, and then
     * tries a download, which does nothing while the sync service is still running.
     */
    @Override
    public void onTicketSyncFinished(boolean ticketsChanged) {
        purchaseInterrupted = false;
        purchaseResultPending = false;
        if (ticketsChanged) {
            updateViews();
        }
        ticketSyncActive = false;
        updateNavigationState();
        startTicketSyncIfNeeded();
    }

    @Override
    public void onTicketSyncFailed(HttpResponseStatus status) {
        // The failure dialog appears only after an interrupted purchase and is not cancelable, so
        // the user must confirm it through its button.
        if (purchaseInterrupted) {
            String title = getActivity().getString(StringResources.error_network_unreachable_title);
            String message = getActivity().getString(StringResources.error_network_sync_after_buy_tiemout_failed);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(StringResources.dialog_set,
                    new ResetDialogClickListener(this));
            builder.setCancelable(false);
            builder.create().show();
        }
        updateViews();
        ticketSyncActive = false;
        updateNavigationState();
    }

    /**
     * Part of the TicketMetaListener contract; only the finished and stopped events change the
     * dashboard.
     */
    @Override
    public void onTicketMetaDownloadStarted(int totalCount) {
        //do nothing
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> retryQueue) {
        // Redraws from the cached list without reloading it; onTicketMetaDownloadStopped is the
        // callback that reloads.
        updateViews();
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> retryQueue) {
//do nothing
    }

    @Override
    public void onTicketMetaDownloadStopped() {
        // Clears the sync flag without calling updateNavigationState, so the menu keeps its state
        // until the next call that updates it.
        ticketSyncActive = false;
        reloadTickets();
        updateViews();
    }

    @Override
    public void onPurchaseFinished() {
        // A null context means the fragment is detached, and the dialog and resources used below
        // would not be available.
        if (getContext() != null) {
            reloadTickets();
            updateViews();
            progressDialog = new ProgressDialog(getContext());
            String confirmationTitle = getResources().getString(StringResources.dialog_purchase_Confirmation_title);
            String confirmationMessage = getResources().getString(StringResources.dialog_purchase_Confirmation_message);
            progressDialog.setTitle(confirmationTitle);
            progressDialog.setMessage(confirmationMessage);
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(StringResources.dialog_set), new DismissClickListener());
            progressDialog.show();
            // The progress view can only be found after show() has built the dialog's layout.
            ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(android.R.id.progress);
            Drawable progressDrawable = ContextCompat.getDrawable(getContext(), R.drawable.tickeos_ic_action_accept_dark);
            // The accept icon takes the bounds of the spinner it replaces so it fills the same
            // space.
            progressDrawable.setBounds(progressBar.getIndeterminateDrawable().getBounds());
            progressBar.setIndeterminateDrawable(progressDrawable);

            // The dialog stays open until onAllTicketDownloadsFinished or onDestroy dismisses it
            // or the user presses its button.
            startTicketSyncIfNeeded();
        }
    }

    @Override
    public void onPurchaseInterrupted() {
        // Only sets the flag; its effects come later through onStart and onTicketSyncFailed.
        purchaseInterrupted = true;
    }

    /**
     * Each download callback updates only the first cached ticket whose purchase id matches and
     * then redraws; an id not in the cached list changes nothing.
     */
    @Override
    public void onTicketDownloadStarted(String purchaseId) {
        for (TicketMeta ticketMeta : tickets) {
            if (ticketMeta.getPurchaseId().equals(purchaseId)) {
                ticketMeta.setHasTemplate(false);
                ticketMeta.setLoading(true);
                ticketMeta.setHasDownloadError(false);
                updateViews();
                break;
            }
        }
    }

    @Override
    public void onTicketDownloadFinished(String purchaseId) {
        for (TicketMeta ticketMeta : tickets) {
            if (ticketMeta.getPurchaseId().equals(purchaseId)) {
                ticketMeta.setHasTemplate(true);
                ticketMeta.setLoading(false);
                ticketMeta.setHasDownloadError(false);
                BackendManager.getActiveBackend().usesNfc();
                updateViews();
                break;
            }
        }
    }

    @Override
    public void onTicketDownloadFailed(String purchaseId, int failureType) {
        for (TicketMeta ticketMeta : tickets) {
            if (ticketMeta.getPurchaseId().equals(purchaseId)) {
                ticketMeta.setHasTemplate(false);
                ticketMeta.setLoading(false);
                ticketMeta.setHasDownloadError(true);
                updateViews();
                break;
            }
        }
    }

    /**
     * Once all downloads are done the refresh is rescheduled, so its date is based on the current
     * contents of the tickets list.
     */
    @Override
    public void onAllTicketDownloadsFinished() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        scheduleMidnightRefresh();
        trackDashboardShown();
    }

    public final CartContextFragment getFragmentContext() {
        return mActivity.getContextFragment();
    }


    /**
     * Both product sync outcomes show the empty text, clear the product sync flag and rebuild the
     * product sections, which hide the empty text again when categories exist.
     */
    @Override
    public void onProductSyncFinished() {
        emptyTextView.setVisibility(View.VISIBLE);
        productSyncActive = false;
        updateProductSections();
        updateNavigationState();
    }

    @Override
    public void onProductSyncFailed(int failureType) {
        emptyTextView.setVisibility(View.VISIBLE);
        productSyncActive = false;
        updateProductSections();
        updateNavigationState();
    }

    /*** DialogActionListener callbacks  ***/

    @Override
    public final void onInlineAction() {
        // Hides the inline message panel once its action has run; it is shown again by the next
        // refreshInlineMessages that finds a message.
        if (messagesPanel != null) {
            messagesPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFullscreenLaunch() {
        // Do nothing
    }

    /*** Action callbacks  ***/

    @Override
    public final void execute() {
        // Redraws only while resumed, so a call arriving while the fragment is paused or stopped
        // changes nothing.
        if (isResumed()) {
            reloadTickets();
            refreshInlineMessages();
            updateViews();
            updateProductSections();
        }
    }

    @Override
    public final void openStore(String packageName) {
        // The string is parsed as a URI and opened with ACTION_VIEW; a null value only shows a
        // short error toast.
        if (packageName != null) {
            final Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse(packageName));
            startActivity(launchIntent);
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void openUrl(String url) {
        if (url != null) {
            // The web page is shown inside the host activity's navigator, so any other host
            // activity leads to an IllegalStateException.
            if (getActivity() instanceof TickeosActivity) {
                final TickeosActivity tickeosActivity = (TickeosActivity) getActivity();
                final String headline = tickeosActivity.getResources().getString(StringResources.headline_information);
                final UrlWebFragment urlWebFragment = new UrlWebFragment(url, headline);
                tickeosActivity.getFragmentNavigator().replaceFragment(urlWebFragment,
                        null,
                        true,
                        UrlWebFragment.TAG);
            } else {
                throw new IllegalStateException("Couldn't perform Action without TickeosActivity");
            }
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    /*** DialogResultListener callbacks  ***/

    @Override
    public final void onAccept() {
        // Accepting or declining a message re-runs the campaign filter, so the panel shows the
        // next matching message or hides itself.
        refreshInlineMessages();
    }

    @Override
    public final void onDecline() {
        refreshInlineMessages();
    }
}
