/*
 * Stores catalog products in the product table and rebuilds them from query rows. toContentValues
 * flattens a product into column values: booleans become 1/0, dates become epoch milliseconds, and
 * the layout blocks and process change relation become JSON. readProduct reverses this for one
 * cursor row and also loads the product's category path through CategoryDao. Each query method
 * builds a WHERE clause, runs it on the db handle, maps the rows with readProduct and closes the
 * cursor in a finally block. Sale windows are checked against the server time from SyncManager.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.catalog.ProductReference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProductDao extends BaseDao {

    private static final String TAG = ProductDao.class.getSimpleName();

    @Override
    protected final String getTableName() {
        return "product";
    }

    @Override
    protected final String getIdColumn() {
        return "product_id";
    }

    /**
     * Fills the caller's values with every non-deprecated column of the product and returns that
     * same instance. Dates go in only when they are set. The Object argument must be a
     * BaseProduct, or the cast throws ClassCastException.
     */
    @Override
    protected final ContentValues toContentValues(final ContentValues values, final Object product) {
        BaseProduct p = (BaseProduct) product;

        // A negative id leaves product_id out of the values, so the row is written without an
        // explicit id. Zero and above are stored as given.
        if (p.getProductId() >= 0) {
            values.put(getIdColumn(), p.getProductId());
        }
        values.put(ProductColumn.TICKET_NAME.columnName, p.getTicketName());
        values.put(ProductColumn.TICKET_MATCHING_NAME.columnName, p.getTicketMatchingName());
        values.put(ProductColumn.TICKET_DESCRIPTION.columnName, p.getTicketDescription());
        values.put(ProductColumn.TICKET_DESCRIPTION_DETAILED.columnName, p.getTicketDescriptionDetailed());
        values.put(ProductColumn.VU_NAME.columnName, p.getVuName());
        values.put(ProductColumn.VU_ROLE.columnName, p.getVuRole());
        values.put(ProductColumn.SORT_ORDER.columnName, p.getSortOrder());
        // Booleans are stored as 1 or 0, and readProduct reads them back with getInt(...) != 0.
        values.put(ProductColumn.VISIBLE.columnName, p.isVisible() ? 1 : 0);

        // A null sale date is left out of values rather than stored. readProduct maps a NULL
        // column back to a null Date, and the query methods treat NULL as an open end of the sale
        // window. Set dates are stored as getTime() milliseconds.
        if (p.getSaleDateFrom() != null) {
            values.put(ProductColumn.SALE_DATE_FROM.columnName, p.getSaleDateFrom().getTime());
        }

        if (p.getSaleDateTo() != null) {
            values.put(ProductColumn.SALE_DATE_TO.columnName, p.getSaleDateTo().getTime());
        }

        values.put(ProductColumn.ANONYMOUS.columnName, p.isAnonymous() ? 1 : 0);
        values.put(ProductColumn.IS_UNSALEABLE.columnName, p.isUnsaleable() ? 1 : 0);
        values.put(ProductColumn.INSTANTLY_VALIDITY_HINT.columnName, p.getInstantlyValidityHint());
        values.put(ProductColumn.DIVERGENT_PRICE_HINT.columnName, p.getDivergentPriceHint());
        values.put(ProductColumn.PURCHASABLE_VIA_TIMETABLE.columnName, p.isPurchasableViaTimetable() ? 1 : 0);
        values.put(ProductColumn.VISIBLE_IN_PRODUCTLIST.columnName, p.isVisibleInProductlist() ? 1 : 0);
        values.put(ProductColumn.PURCHASE_ONLY_WITH_PRODUCT_VOUCHER.columnName, p.isPurchaseOnlyWithProductVoucher() ? 1 : 0);
        values.put(ProductColumn.EXTERNAL_ID.columnName, p.getExternalId());

        // The relation map is stored as JSON text and decoded in readProduct through relationType.
        // A null map is written as the JSON text null.
        String json = GsonProvider.getGson().toJson(p.getProcessChangeRelation());
        values.put(ProductColumn.PROCESS_CHANGE_RELATION.columnName, json);

        values.put(ProductColumn.STORABLE_AS_FAVORITE.columnName, p.isStorableAsFavorite() ? 1 : 0);
        values.put(ProductColumn.NEEDS_AUTHENTICATION.columnName, p.isNeedsAuthentication() ? 1 : 0);
        values.put(ProductColumn.SEMESTER_TYPE.columnName, p.getSemesterType());
        values.put(ProductColumn.TOP_SELLER.columnName, p.isTopSeller() ? 1 : 0);
        values.put(ProductColumn.TOP_SELLER_SORT_ORDER.columnName, p.getTopSellerSortOrder());
        values.put(ProductColumn.TOP_SELLER_CATEGORY_NAME.columnName, p.getTopSellerCategoryName());
        values.put(ProductColumn.STARTING_PRICE.columnName, p.getStartingPrice());
        values.put(ProductColumn.CURRENCY.columnName, p.getCurrency());
        // Layout blocks are stored as JSON too and decoded back through blocksType.
        values.put(ProductColumn.BLOCKS.columnName, GsonProvider.getGson().toJson(p.getLayoutBlocks()));
        // Unlike the other flags, this passes the Boolean itself instead of 1 or 0. readProduct
        // still reads it back with getInt(...) != 0.
        values.put(ProductColumn.NEEDS_CONTINGENTATION_REQUEST.columnName, p.isContingentRequestRequired());
        values.put(ProductColumn.MASTER_TYPE.columnName, p.getMasterType());

        return values;
    }

    public ProductDao(Context context, TicketDatabase db) {
        super(context, db);
    }

    /**
     * Builds one BaseProduct from the cursor's current row without moving the cursor; the caller
     * positions the cursor and closes it. Every column is looked up by name, so the query must
     * select all of them, as each caller here does by passing null as the column list.
     */
    private BaseProduct readProduct(final Cursor c) {
        BaseProduct product = new BaseProduct();

        product.setProductId(c.getInt(c.getColumnIndex(getIdColumn())));
        product.setTicketName(c.getString(c.getColumnIndex(ProductColumn.TICKET_NAME.columnName)));
        product.setTicketMatchingName(c.getString(c.getColumnIndex(ProductColumn.TICKET_MATCHING_NAME.columnName)));
        product.setTicketDescription(c.getString(c.getColumnIndex(ProductColumn.TICKET_DESCRIPTION.columnName)));
        product.setTicketDescriptionDetailed(c.getString(c.getColumnIndex(ProductColumn.TICKET_DESCRIPTION_DETAILED.columnName)));
        product.setVuName(c.getString(c.getColumnIndex(ProductColumn.VU_NAME.columnName)));
        product.setVuRole(c.getString(c.getColumnIndex(ProductColumn.VU_ROLE.columnName)));
        product.setSortOrder(c.getInt(c.getColumnIndex(ProductColumn.SORT_ORDER.columnName)));
        product.setVisible(c.getInt(c.getColumnIndex(ProductColumn.VISIBLE.columnName)) != 0);

        // A NULL sale date becomes null; otherwise the stored milliseconds become a Date.
        if (c.isNull(c.getColumnIndex(ProductColumn.SALE_DATE_FROM.columnName))) {
            product.setSaleDateFrom(null);
        } else {
            product.setSaleDateFrom(new Date(c.getLong(c.getColumnIndex(ProductColumn.SALE_DATE_FROM.columnName))));
        }

        if (c.isNull(c.getColumnIndex(ProductColumn.SALE_DATE_TO.columnName))) {
            product.setSaleDateTo(null);
        } else {
            product.setSaleDateTo(new Date(c.getLong(c.getColumnIndex(ProductColumn.SALE_DATE_TO.columnName))));
        }

        product.setAnonymous(c.getInt(c.getColumnIndex(ProductColumn.ANONYMOUS.columnName)) != 0);
        product.setUnsaleable(c.getInt(c.getColumnIndex(ProductColumn.IS_UNSALEABLE.columnName)) != 0);
        product.setInstantlyValidityHint(c.getString(c.getColumnIndex(ProductColumn.INSTANTLY_VALIDITY_HINT.columnName)));
        product.setDivergentPriceHint(c.getString(c.getColumnIndex(ProductColumn.DIVERGENT_PRICE_HINT.columnName)));
        product.setPurchasableViaTimetable(c.getInt(c.getColumnIndex(ProductColumn.PURCHASABLE_VIA_TIMETABLE.columnName)) != 0);
        product.setVisibleInProductlist(c.getInt(c.getColumnIndex(ProductColumn.VISIBLE_IN_PRODUCTLIST.columnName)) != 0);
        product.setPurchaseOnlyWithProductVoucher(c.getInt(c.getColumnIndex(ProductColumn.PURCHASE_ONLY_WITH_PRODUCT_VOUCHER.columnName)) != 0);
        product.setExternalId(c.getString(c.getColumnIndex(ProductColumn.EXTERNAL_ID.columnName)));
        product.setStorableAsFavorite(c.getInt(c.getColumnIndex(ProductColumn.STORABLE_AS_FAVORITE.columnName)) != 0);
        product.setNeedsAuthentication(c.getInt(c.getColumnIndex(ProductColumn.NEEDS_AUTHENTICATION.columnName)) != 0);
        product.setSemesterType(c.getInt(c.getColumnIndex(ProductColumn.SEMESTER_TYPE.columnName)));
        product.setTopSeller(c.getInt(c.getColumnIndex(ProductColumn.TOP_SELLER.columnName)) != 0);
        product.setTopSellerSortOrder(c.getInt(c.getColumnIndex(ProductColumn.TOP_SELLER_SORT_ORDER.columnName)));
        product.setTopSellerCategoryName(c.getString(c.getColumnIndex(ProductColumn.TOP_SELLER_CATEGORY_NAME.columnName)));
        product.setStartingPrice(c.getString(c.getColumnIndex(ProductColumn.STARTING_PRICE.columnName)));
        product.setCurrency(c.getString(c.getColumnIndex(ProductColumn.CURRENCY.columnName)));
        // The product id must already be set above, because the category path is looked up by it.
        // This calls CategoryDao once for every row read.
        CategoryDao categoryDao = new CategoryDao(context, dbHelper);
        product.setCategoriesPath(categoryDao.getCategoriesByProduct(product.getProductId()));

        // Gson returns null for a null JSON string, so the layout blocks and the relation map can
        // come back null.
        final String blocksJson = c.getString(c.getColumnIndex(ProductColumn.BLOCKS.columnName));
        final ArrayList<LayoutBlock> blocks =
                GsonProvider.getGson().fromJson(blocksJson, blocksType);
        product.setLayoutBlocks(blocks);

        final String changeJson = c.getString(c.getColumnIndex(ProductColumn.PROCESS_CHANGE_RELATION.columnName));
        final HashMap<String, String> processChangeRelation =
                GsonProvider.getGson().fromJson(changeJson, relationType);
        product.setProcessChangeRelation(processChangeRelation);
        product.setContingentRequestRequired(c.getInt(c.getColumnIndex(ProductColumn.NEEDS_CONTINGENTATION_REQUEST.columnName)) != 0);
        product.setMasterType(c.getString(c.getColumnIndex(ProductColumn.MASTER_TYPE.columnName)));

        return product;
    }

    /**
     * Returns the listed products that are currently offered: visible, shown in the product list,
     * not voucher-only, and inside their sale window at server time. Ids that are missing or
     * filtered out are dropped without notice. The result follows orderBy, not the order of ids.
     * Null or empty ids give a new empty list without querying.
     */
    public final List<BaseProduct> getProductsByIds(List<Integer> ids) {
        if (ids == null || ids.size() == 0) {
            return new ArrayList<>();
        }

        // Ids are written into the SQL as numbers; for example [3, 7] gives product_id IN (3,7). A
        // null element throws NullPointerException at toString.
        final StringBuilder where = new StringBuilder();
        where.append(getIdColumn() + " IN (");
        where.append(ids.get(0).toString());

        for (int i = 1; i < ids.size(); i++) {
            where.append(",");
            where.append(ids.get(i).toString());
        }

        // The sale window bounds are compared with this server time in milliseconds, the same unit
        // toContentValues stores. The bare visible and visible_in_productlist terms pass for any
        // nonzero value.
        final long now = SyncManager.getServerTimeMillis(context);

        where.append(")");
        where.append(" AND ").append(ProductColumn.VISIBLE.columnName);
        where.append(" AND ").append(ProductColumn.VISIBLE_IN_PRODUCTLIST.columnName);
        where.append(" AND ").append(ProductColumn.PURCHASE_ONLY_WITH_PRODUCT_VOUCHER.columnName).append(" == ").append(0);
        where.append(" AND (").append(ProductColumn.SALE_DATE_FROM.columnName).append(" IS NULL OR ").append(ProductColumn.SALE_DATE_FROM.columnName).append(" <= ").append(now).append(")");
        where.append(" AND (").append(ProductColumn.SALE_DATE_TO.columnName).append(" IS NULL OR ").append(ProductColumn.SALE_DATE_TO.columnName).append(" >= ").append(now).append(")");

        Cursor c = null;

        try {
            c = db.query(getTableName(), null, where.toString(), null, null, null, orderBy);

            final List<BaseProduct> results = new ArrayList<>(c.getCount());

            while (c.moveToNext()) {
                final BaseProduct product = readProduct(c);
                results.add(product);
            }

            return results;

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Looks up one product by id with no visibility or sale-date filter. Returns the first
     * matching row, or null when none exists.
     */
    public final BaseProduct getProductById(long productId) {
        final StringBuilder where = new StringBuilder();
        where.append(getIdColumn() + " = ");
        where.append(String.valueOf(productId));

        Cursor c = null;

        try {
            c = db.query(getTableName(), null, where.toString(), null, null, null, null);
            if (c.moveToFirst()) {
                return readProduct(c);
            }

            return null;

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The product whose process change relation is this reference (ref and path), or null.
     */
    public final BaseProduct getProductByReference(ProductReference reference) {
        Cursor c = null;

        try {
            // Reads and decodes every product row in orderBy order and compares references in
            // Java, so the cost grows with the table. The first match wins, and reference must not
            // be null because equals is called on it.
            c = db.query(getTableName(), null, null, null, null, null, orderBy);
            while (c.moveToNext()) {
                final BaseProduct product = readProduct(c);
                // Products without a process change relation are skipped before their reference is
                // compared.
                if (product.getProcessChangeRelation() != null && reference.equals(product.getProductReference())) {
                    return product;
                }
            }

            return null;

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Static lookup that gets the TicketDatabase from getInstance, reads one product by id with no
     * filters, and closes the database before returning. Returns null when the id is unknown.
     */
    public static BaseProduct loadProduct(final Context context, final long productId) {
        final TicketDatabase ticketDatabase = TicketDatabase.getInstance(context);
        final ProductDao productDao = new ProductDao(context, ticketDatabase);
        final BaseProduct product = productDao.getProductById(productId);
        ticketDatabase.close();
        return product;
    }

    /**
     * Finds products whose ticket_matching_name equals the given name exactly and which are not
     * unsaleable, are purchasable via timetable and are inside their sale window at server time.
     * The result can also be narrowed to one VU role and to visible products. A null name returns
     * an empty list without a query.
     */
    public final List<BaseProduct> searchProducts(final String ticketMatchingName, final String vuRole, final boolean onlyVisible) {
        final ArrayList<BaseProduct> ret = new ArrayList<>();

        if (ticketMatchingName == null) {

            return ret;

        } else {
            final long now = SyncManager.getServerTimeMillis(context);
            // the enum constant's name is used as column here; SQLite matches column names case-insensitively
            final StringBuilder where = new StringBuilder(
                    ProductColumn.TICKET_MATCHING_NAME.columnName + " = ? AND " + ProductColumn.IS_UNSALEABLE.columnName + " = 0 AND " +
                            ProductColumn.PURCHASABLE_VIA_TIMETABLE + " AND (" + ProductColumn.SALE_DATE_FROM.columnName +
                            " IS NULL OR " + ProductColumn.SALE_DATE_FROM.columnName + " <= " + now + ") AND (" +
                            ProductColumn.SALE_DATE_TO.columnName + " IS NULL OR " + ProductColumn.SALE_DATE_TO.columnName + " >= " + now + ")"
            );

            // The name and the role are bound as ? arguments, in the same order as their
            // placeholders appear in where; only the time is written into the SQL itself.
            final ArrayList<String> args = new ArrayList<>();
            args.add(ticketMatchingName);

            // The role filter applies only when vuRole has at least one printable character, so a
            // null, empty or blank role matches every role.
            if (vuRole != null && TextUtils.isGraphic(vuRole)) {
                where.append(" AND " + ProductColumn.VU_ROLE.columnName + " = ?");
                args.add(vuRole);
            }

            if (onlyVisible) {
                where.append(" AND " + ProductColumn.VISIBLE.columnName);
            }

            Cursor c = null;
            try {
                c = db.query(getTableName(), null, where.toString(), args.toArray(new String[args.size()]), null, null, orderBy);
                while (c.moveToNext()) {
                    final BaseProduct product = readProduct(c);
                    ret.add(product);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }

        }

        return ret;
    }

    /**
     * Returns visible, listed top sellers inside their sale window, ordered only by
     * top_seller_sort_order. Unless categoryId is -98, the correlated EXISTS keeps only products
     * whose product_id has a category_product_relation row for that category; for example, 5 keeps
     * products related to category 5.
     */
    public final List<BaseProduct> getTopSellers(final int categoryId) {

        final long now = SyncManager.getServerTimeMillis(context);
        String where = ProductColumn.TOP_SELLER.columnName + " AND " + ProductColumn.VISIBLE.columnName + " AND " + ProductColumn.VISIBLE_IN_PRODUCTLIST.columnName +
                " AND (" + ProductColumn.SALE_DATE_FROM.columnName + " IS NULL OR " + ProductColumn.SALE_DATE_FROM.columnName + " <= " + now + ") AND (" +
                ProductColumn.SALE_DATE_TO.columnName + " IS NULL OR " + ProductColumn.SALE_DATE_TO.columnName + " >= " + now + ")";

        // -98 means no restriction to a single category
        if (categoryId != -98) {
            where += " AND EXISTS (SELECT 1 FROM category_product_relation WHERE product = " + getIdColumn() +
                    " AND category = " + categoryId + ")";
        }

        Cursor c = null;

        try {
            c = db.query(getTableName(), null, where, null, null, null, ProductColumn.TOP_SELLER_SORT_ORDER.columnName);

            // With no rows this returns Collections.emptyList(), which is immutable, so callers
            // must not add to the result. Otherwise the result is a new ArrayList.
            if (!c.moveToFirst()) {
                return Collections.emptyList();
            }

            final List<BaseProduct> ret = new ArrayList<>();

            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row.
            do {
                BaseProduct p = readProduct(c);
                ret.add(p);
            } while (c.moveToNext());

            return ret;

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Delegates to CategoryProductRelationDao on the same database helper and returns its count of
     * affected rows. This method deletes no products itself.
     */
    public final int deleteInvalidRelations() {
        int affectedRows = 0;

        CategoryProductRelationDao categoryProductRelationDao = new CategoryProductRelationDao(context, dbHelper);
        affectedRows += categoryProductRelationDao.deleteInvalidRelations();

        return affectedRows;
    }

    /**
     * ASC applies only to ticket_name, and sort_order sorts ascending by SQL default, so rows are
     * ordered by sort_order and then ticket_name.
     */
    private static final String orderBy = ProductColumn.SORT_ORDER.columnName + ", "
            + ProductColumn.TICKET_NAME.columnName + " ASC";

    /**
     * Gson needs a TypeToken to keep the generic element type at run time; decoding with
     * ArrayList.class alone would not produce LayoutBlock elements.
     */
    private static final Type blocksType =
            new ProductListTypeToken().getType();

    /**
     * Type token for decoding the String-to-String process change relation map.
     */
    private static final Type relationType =
            new StringMapTypeToken().getType();

}
