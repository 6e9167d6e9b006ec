/*
 * Loads categories, and products grouped by category, from the database off the UI thread, then
 * fills the owning ProductListFragment's list, spinner and stored state. onPreExecute swaps the
 * list for a progress view, and doInBackground settles which category to use and queries the
 * products. onPostExecute then writes the results straight into the fragment's package-visible
 * fields. The fragment cancels a running task before starting another, so only the latest result
 * is applied.
 */
package app.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.Category;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

import java.util.LinkedHashMap;
import java.util.List;

public class ProductLoadTask extends AsyncTask {
    private static final String TAG = ProductLoadTask.class.getSimpleName();

    /**
     * Application context, used for the database and preference calls.
     */
    private final Context context;
    private ProductListFragment fragment;
    private int categoryId;
    /**
     * Despite its name, holds the category list read in the background; onPostExecute hands it to
     * the spinner.
     */
    private List<Category> products;

    public ProductLoadTask(final ProductListFragment fragment, final int categoryId) {
        super();
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
        this.categoryId = categoryId;
    }

    @Override
    protected void onPreExecute() {
        fragment.listView.setVisibility(View.GONE);
        fragment.progressText.setText(StringResources.progress_productlist_load);

        fragment.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(final Object... params) {
        if (!isCancelled()) {
            final CategoryDao categoryDao = new CategoryDao(context, TicketDatabase.getInstance(context));

            final List<Category> categories = categoryDao.getChildCategories(-98, true);

            // fix categoryId if needed
            int foundCategoryId = -98;

            // Only categories with getMtDepth above 0 count. The requested ID wins if present,
            // otherwise the first such category, otherwise -98. For example, with IDs [3, 7],
            // requesting 7 gives 7 and requesting 9 gives 3.
            for (final Category category : categories) {
                if (category.getMtDepth() > 0) {
                    if (category.getCategoryId() == categoryId) {
                        foundCategoryId = category.getCategoryId();
                        break;
                    } else if (foundCategoryId == -98) {
                        foundCategoryId = category.getCategoryId();
                    }
                }
            }
            // The resolved ID is kept so that onPostExecute can store it as the selection.
            categoryId = foundCategoryId;

            final CategoryProductRelationDao dao = new CategoryProductRelationDao(context, TicketDatabase.getInstance(context));
            // Products are queried for the resolved category together with the fragment's fixed
            // category argument.
            final LinkedHashMap<Category, List<BaseProduct>> productsByCategory =
                    dao.getProductsByCategoryMap(foundCategoryId, fragment.categoryIdArg);

            products = categories;

            return productsByCategory;

        }
        // Reached only when the task was cancelled before the work began.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(final Object object) {

        final LinkedHashMap<Category, List<BaseProduct>> productsByCategory =
                (LinkedHashMap<Category, List<BaseProduct>>) object;

        if (!isCancelled()) {

            // show the progress bar if the sync is running and
            // there are no products to show
            if ((productsByCategory.size() == 0) && ManifestSyncService.isRunning(fragment.mActivity)) {
                fragment.listView.setVisibility(View.GONE);
                fragment.progressText.setText(StringResources.progress_productlist_sync);
                fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.showList();
                // The list is cleared first because both adapter helpers only append.
                fragment.productItems.clear();

                // if the layout-block is fixed we just need to display
                // the products for this category and nothing else
                if (fragment.categoryIdArg != -1) {
                    ProductListAdapter.addItemsForCategory(fragment.productItems, productsByCategory,
                            fragment.categoryIdArg);

                    // otherwise all products of all categories are added to the list
                    // and the user can select the category from the spinner
                } else {
                    BackendManager.getActiveBackend();
                    ProductListAdapter.addAllItems(fragment.productItems, productsByCategory);
                }

                fragment.productAdapter.notifyDataSetChanged();
                fragment.listView.setSelectionAfterHeaderView();

                // The category group is hidden when no categories were found.
                fragment.categoryGroup.setVisibility(products.isEmpty() ? View.GONE : View.VISIBLE);

                fragment.categories = products;
                fragment.categoryAdapter.setCategories(products);
                fragment.categoryAdapter.notifyDataSetChanged();

                // A corrected category replaces the fragment's selection and is persisted, so the
                // next onCreateView compares against it.
                if (fragment.selectedCategoryId != categoryId) {
                    fragment.selectedCategoryId = categoryId;

                    MobileShopPrefs.putInteger(context, MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID,
                            fragment.selectedCategoryId);
                }

                // Moves the spinner to the selection. onItemSelected sees the same ID and does not
                // reload.
                fragment.selectCategory(fragment.selectedCategoryId);

                // The empty-string default keeps productHash non-null for the equals check in
                // onCreateView.
                fragment.productHash = AppPrefs.getString(fragment.getActivity(), MobileShopPrefKey.PRODUCT_HASH, "");

            }
        }
    }
}
