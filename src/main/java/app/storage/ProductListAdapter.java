/*
 * Turns a map of categories to product lists into one flat list of category headers, each followed
 * by its products, and renders that list in a ListView. The static helpers fill the caller's list
 * and set the shared categoryFilter, which getView later reads to decide whether a header shows
 * its name or an empty layout. Item IDs, view types and enabled state all come from each row's
 * runtime class: BaseProduct, PersonalTopSeller, or otherwise Category. Product and top-seller
 * rows reuse recycled views through a ProductRowHolder kept in the view's tag.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.Category;
import de.rendavia.mticket.model.catalog.PersonalTopSeller;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductListAdapter extends ArrayAdapter<Object> {

    private static final String TAG = ProductListAdapter.class.getSimpleName();

    /**
     * Static, so it is shared by every adapter instance. -1 means no filter, and category headers
     * are drawn with their name. addItemsForCategory sets it and addAllItems sets it back to -1.
     */
    private static int categoryFilter = -1;

    /**
     * Appends, in the map's insertion order, each category followed by all its products. For
     * example, {A:[p1,p2], B:[p3]} gives [A, p1, p2, B, p3]. The list is not cleared here, so
     * callers clear it first, and the same list is returned.
     */
    public static List<Object> addAllItems(List<Object> list, LinkedHashMap<Category, List<BaseProduct>> productsByCategory) {
        categoryFilter = -1;
        for (Map.Entry<Category, List<BaseProduct>> entry : productsByCategory.entrySet()) {
            list.add(entry.getKey());
            list.addAll(entry.getValue());
        }
        return list;
    }

    /**
     * Flattens the map the same way as addAllItems but keeps only the entry whose category ID
     * equals categoryId, so {A(1):[p1], B(2):[p2]} with 2 adds [B, p2]. When nothing matches,
     * nothing is added, but the filter stays set and headers stay hidden.
     */
    public static List<Object> addItemsForCategory(List<Object> list,
            LinkedHashMap<Category, List<BaseProduct>> productsByCategory, int categoryId) {
        categoryFilter = categoryId;
        for (Map.Entry<Category, List<BaseProduct>> entry : productsByCategory.entrySet()) {
            Category category = entry.getKey();
            if(category.getCategoryId() == categoryId){
                list.add(entry.getKey());
                list.addAll(entry.getValue());
            }
        }

        return list;
    }

    /**
     * Resource ID 0 is passed because getView inflates every row itself. The given list is the
     * live backing list, so later changes to it appear after notifyDataSetChanged.
     */
    public ProductListAdapter(final Context context, final List<Object> productlist) {
        super(context, 0, productlist);
    }

    /**
     * @see ArrayAdapter#getItemId(int)
     *
     * In difference to the super-implementation this one returns real item IDs (positions in the
     * data set translate to different products based on the selected category)
     */
    @Override
    public long getItemId(final int position) {
        Object item = getItem(position);

        // Any item that is neither a product nor a top seller is cast to Category, so any other
        // type would throw ClassCastException. Category IDs are ORed with bit 51; for example,
        // category 5 becomes 0x8000000000005, which keeps them apart from non-negative int product
        // IDs.
        return item instanceof BaseProduct ? ((BaseProduct) item).getProductId()
                : item instanceof PersonalTopSeller ? ((PersonalTopSeller) item).getPersonalTopSellerId()
                : 0x8000000000000L | ((Category) item).getCategoryId();
    }

    /**
     * @see ArrayAdapter#hasStableIds()
     *
     * The IDs returned by {@link #getItemId(int)} are derived from the product, top seller and
     * category IDs and are therefore stable.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount(){
        //category, datarow, personaltopseller
        return 3;
    }

    @Override
    public boolean areAllItemsEnabled(){
        return false;
    }

    /**
     * Only products and top sellers are clickable. Category headers report disabled, which is why
     * areAllItemsEnabled returns false.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItem(position) instanceof PersonalTopSeller || getItem(position) instanceof BaseProduct;
    }

    @Override
    public int getItemViewType(final int position) {
        // The values must stay within 0..2 to match getViewTypeCount. ListView only hands back a
        // convertView of the same type, which lets the holder casts in getView rely on the tag.
        if (getItem(position) instanceof BaseProduct) {
            return 0;
        } else {
            return getItem(position) instanceof PersonalTopSeller ? 2 : 1;
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View result = null;
        Object item = getItem(position);

        ProductRowHolder holder;

        if (item instanceof BaseProduct) {
            final BaseProduct product = (BaseProduct) item;

            // On first use the row is inflated and its three text views are cached in a holder;
            // otherwise the holder is taken from the recycled row.
            if (convertView == null) {
                result = LayoutInflater.from(getContext()).inflate(R.layout.fragment_productlist_row, parent, false);

                holder = new ProductRowHolder();
                holder.nameView = (TextView) result.findViewById(R.id.tickeos_product_list_entry_name);
                holder.descriptionView = (TextView) result.findViewById(R.id.tickeos_product_list_entry_description);
                holder.priceView = (TextView) result.findViewById(R.id.tickeos_product_list_entry_price);

                result.setTag(holder);
            } else {
                result = convertView;

                holder = (ProductRowHolder) result.getTag();
            }

            holder.nameView.setText(product.getTicketName());

            // The description is hidden with GONE rather than cleared, and shown again when
            // present, so a recycled row never shows a previous product's text.
            if (product.hasTicketDescription()) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(product.getTicketDescription());
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }

            BackendManager.getActiveBackend();
            // Price is blanked and hidden on every bind, so product rows never show a price.
            holder.priceView.setText("");
            holder.priceView.setVisibility(View.GONE);
        } else if (item instanceof PersonalTopSeller) {
            final PersonalTopSeller product = (PersonalTopSeller) item;

            if (convertView == null) {
                result = LayoutInflater.from(getContext()).inflate(R.layout.fragment_productlist_row, parent, false);

                holder = new ProductRowHolder();
                holder.nameView = (TextView) result.findViewById(R.id.tickeos_product_list_entry_name);
                holder.descriptionView = (TextView) result.findViewById(R.id.tickeos_product_list_entry_description);
                holder.priceView = (TextView) result.findViewById(R.id.tickeos_product_list_entry_price);

                result.setTag(holder);
            } else {
                result = convertView;

                holder = (ProductRowHolder) result.getTag();
            }

            holder.nameView.setText(product.getPersonalTopSellerName());


            // A null or empty top-seller description hides the view; otherwise the view is shown
            // with the text, as in the product branch.
            if ((product.getPersonalTopSellerTicketDescription() == null) || product.getPersonalTopSellerTicketDescription().isEmpty()) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(product.getPersonalTopSellerTicketDescription());
            }

            holder.priceView.setText("");
            holder.priceView.setVisibility(View.GONE);

        } else {
            final Category category = (Category) item;
            // With no filter, the header shows the category name. When one category is filtered,
            // its header is replaced by an empty layout, which is inflated anew each time instead
            // of recycled.
            if (categoryFilter == -1) {
                if (convertView == null) {
                    result = LayoutInflater.from(getContext()).inflate(R.layout.fragment_productlist_category, parent, false);
                } else {
                    result = convertView;
                }
                final TextView categoryView = (TextView) result.findViewById(R.id.tickeos_product_list_category);

                categoryView.setText(category.getCategoryName());
            } else {
                result = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, parent, false);
            }
        }

        return result;
    }
}
