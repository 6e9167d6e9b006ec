/*
 * Stores links between categories and products, each with a level, in "category_product_relation",
 * and reads them in both directions. getProductsByCategoryMap builds the view for one parent
 * category: an optional top-seller group first, then each child category with its products, in
 * insertion order. It creates its own CategoryDao and ProductDao on every call, while CategoryDao
 * in turn holds an instance of this class for getCategoryIdsForProduct. deleteInvalidRelations
 * removes links whose product is not visible or whose category no longer exists.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.Category;
import de.rendavia.mticket.model.catalog.CategoryProductRelation;

public class CategoryProductRelationDao extends BaseDao {

    @NonNull
    @Override
    protected final String getTableName() {
        return "category_product_relation";
    }

    @NonNull
    @Override
    protected final String getIdColumn() {
        return "category_product_relation_id";
    }

    @NonNull
    @Override
    protected final ContentValues toContentValues(@NonNull final ContentValues values, @NonNull final Object objectEntity) {
        final CategoryProductRelation relation = (CategoryProductRelation) objectEntity;

        if (relation.getCategoryProductRelationId() >= 0) {
            values.put(getIdColumn(), relation.getCategoryProductRelationId());
        }
        // The column names differ from the getters: the category id goes to "category", the
        // product id to "product" and the relation level to "level".
        values.put("category", relation.getCategoryId());
        values.put("product", relation.getProductId());
        values.put("level", relation.getRelationLevel());

        return values;
    }

    public CategoryProductRelationDao(@NonNull final Context context, @NonNull final TicketDatabase dbHelper) {
        super(context, dbHelper);
    }

    @NonNull
    public final LinkedHashMap<Category, List<BaseProduct>> getProductsByCategoryMap(final int parentCategoryId, final int activeCategory) {
        // LinkedHashMap keeps insertion order, so the top-seller group, if added, comes before the
        // child categories, which follow the category_sort order of getChildCategories.
        final LinkedHashMap<Category, List<BaseProduct>> result = new LinkedHashMap<Category, List<BaseProduct>>();
        final CategoryDao categoryDao = new CategoryDao(context, dbHelper);
        final ProductDao productDao = new ProductDao(context, dbHelper);

        final List<BaseProduct> topSellerProducts = productDao.getTopSellers(parentCategoryId);
        // The top-seller group is added only when there are top sellers and activeCategory is -1
        // or -99. It is a synthetic Category with id and sort -99, named after the first top
        // seller's category name.
        if (topSellerProducts.size() > 0 && (activeCategory == -1 || activeCategory == -99)) {
            final Category category = new Category();
            category.setCategoryId(-99);
            category.setCategorySort(-99);
            category.setCategoryName(topSellerProducts.get(0).getTopSellerCategoryName());
            result.put(category, topSellerProducts);
        }

        final List<Category> categories = categoryDao.getChildCategories(parentCategoryId, false);
        for (final Category category : categories) {
            final List<Integer> productIds = getProductIdsForCategory(category.getCategoryId());
            final List<BaseProduct> products = productDao.getProductsByIds(productIds);

            // A child is kept only when it has products and activeCategory is -1 or its own id.
            // For example, activeCategory 5 keeps child 5 alone and skips the top-seller group,
            // while -1 keeps every non-empty child.
            if (products.size() > 0 && (activeCategory == -1 || activeCategory == category.getCategoryId())) {
                result.put(category, products);
            }
        }

        return result;
    }

    @NonNull
    public final List<Integer> getCategoryIdsForProduct(final int productId) {
        final List<Integer> categoryIds;
        Cursor c = null;

        try {
            // Ids come back with the highest level first; a product with no links gives an empty
            // list.
            c = db.query(getTableName(), new String[]{"category"}, "product = " + productId, null, null, null, "level DESC");

            categoryIds = new ArrayList<Integer>();
            while (c.moveToNext()) {
                categoryIds.add(c.getInt(0));
            }

        } finally {
            if (c != null) c.close();
        }
        return categoryIds;
    }

    @NonNull
    private List<Integer> getProductIdsForCategory(final int categoryId) {
        final List<Integer> productIds;
        Cursor c = null;

        try {
            c = db.query(getTableName(), new String[]{"product"}, "category = " + categoryId, null, null, null, null);

            productIds = new ArrayList<Integer>();
            while (c.moveToNext()) {
                productIds.add(c.getInt(0));
            }

        } finally {
            if (c != null) c.close();
        }
        return productIds;
    }

    public final int deleteInvalidRelations() {
        // A row is removed when its product is missing from product or has a visibility value
        // other than 1, or when its category id is absent from category.
        final String whereClause = "product NOT IN (SELECT product_id FROM product WHERE " + ProductColumn.VISIBLE.columnName
                + "= 1) OR category NOT IN (SELECT category_id FROM category)";

        // delete runs the statement and returns the number of rows removed.
        return db.delete(getTableName(), whereClause, null);
    }
}
