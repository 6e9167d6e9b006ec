/*
 * Maps catalog categories to and from the "category" table and answers two lookups: the categories
 * linked to a product, and the children of a parent category. Writing goes through toContentValues
 * and reading through readCategory, which both use the same column names. getCategoriesByProduct
 * first asks its own CategoryProductRelationDao for the linked category ids, then loads those rows
 * in a single IN query.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import de.rendavia.mticket.model.catalog.Category;

public class CategoryDao extends BaseDao {

    @NonNull
    private final CategoryProductRelationDao relationDao;

    @NonNull
    @Override
    protected final String getTableName() {
        return "category";
    }

    @NonNull
    @Override
    protected final String getIdColumn() {
        return "category_id";
    }

    @NonNull
    @Override
    protected final ContentValues toContentValues(@NonNull final ContentValues values, @NonNull final Object objectEntity) {
        final Category category = (Category) objectEntity;

        // A negative id leaves the id column out, so the row is written without an explicit id;
        // zero or above is written as given.
        if (category.getCategoryId() >= 0) {
            values.put(getIdColumn(), category.getCategoryId());
        }
        values.put("category_name", category.getCategoryName());
        values.put("category_sort", category.getCategorySort());
        // The sentinel -98 is stored as SQL NULL instead of a number; getChildCategories uses the
        // same value to select rows whose parent is NULL.
        if (category.getMtIndex() == -98) {
            values.putNull("category_parent");
        } else {
            values.put("category_parent", category.getMtIndex());
        }
        values.put("category_level", category.getMtCategoryLevel());
        values.put("category_depth", category.getMtDepth());

        return values;
    }

    public CategoryDao(@NonNull final Context context, @NonNull final TicketDatabase dbHelper) {
        super(context, dbHelper);
        relationDao = new CategoryProductRelationDao(this.context, dbHelper);
    }

    @NonNull
    private static Category readCategory(@NonNull final Cursor c) {
        final Category category = new Category();

        category.setCategoryId(c.getInt(c.getColumnIndex("category_id")));
        category.setCategoryName(c.getString(c.getColumnIndex("category_name")));
        category.setCategorySort(c.getInt(c.getColumnIndex("category_sort")));
        category.setMtIndex(c.getInt(c.getColumnIndex("category_parent")));
        category.setMtCategoryLevel(c.getInt(c.getColumnIndex("category_level")));
        category.setMtDepth(c.getInt(c.getColumnIndex("category_depth")));

        return category;
    }

    @NonNull
    public final List<Category> getCategoriesByProduct(final int productId) {
        final List<Integer> categoryIds;
        final List<Category> categories;
        final StringBuilder whereClause;
        final String[] params;
        Cursor c = null;

        categoryIds = relationDao.getCategoryIdsForProduct(productId);
        // With no linked ids, the query is skipped and a new empty list is returned.
        if (categoryIds.size() <= 0) {
            return new ArrayList<Category>();
        }

        whereClause = new StringBuilder(getIdColumn());
        whereClause.append(" IN (");
        // params gets exactly one string per id, so the placeholders appended here must match
        // categoryIds.size() for the bind to line up.
        SqlPlaceholders.appendPlaceholders(whereClause, categoryIds.size());
        params = new String[categoryIds.size()];
        for (int i = 0; i < categoryIds.size(); ++i) {
            params[i] = categoryIds.get(i).toString();
        }
        whereClause.append(")");

        try {
            // Rows come back with the highest category_level first, not in the order of
            // categoryIds; for example, ids [4, 7] with levels 1 and 3 yield category 7, then 4.
            c = db.query(getTableName(), null, whereClause.toString(), params, null, null, "category_level DESC");

            categories = new ArrayList<Category>(categoryIds.size());
            while (c.moveToNext()) {
                categories.add(readCategory(c));
            }

        } finally {
            if (c != null) c.close();
        }
        return categories;
    }

    @NonNull
    public final List<Category> getChildCategories(final int parentId,
                                                   final boolean onlyWithProducts) {
        final String whereClause;
        final List<Category> categories;
        Cursor c = null;

        // -98 matches top-level rows stored with a NULL parent; any other value is concatenated as
        // an integer literal, so 12 gives "category_parent = 12".
        if (parentId == -98) {
            whereClause = "category_parent IS NULL";
        } else {
            whereClause = "category_parent = " + parentId;
        }

        try {
            // With onlyWithProducts, the clause gains "AND category_depth >= 1", which drops rows
            // of depth 0 or below; results are sorted by category_sort ascending.
            c = db.query(getTableName(), null, (onlyWithProducts ? (whereClause + " AND category_depth >= 1") : whereClause), null, null, null, "category_sort");

            categories = new ArrayList<Category>(c.getCount());
            while (c.moveToNext()) {
                categories.add(readCategory(c));
            }

        } finally {
            if (c != null) c.close();
        }
        return categories;
    }
}
