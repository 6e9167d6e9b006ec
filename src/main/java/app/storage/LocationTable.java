/*
 * Keeps locations from checkouts, one row per location id, separately for each backend.
 * addItemValues writes the active backend's id into every row, and appendConstraints adds "backend
 * = ?" to every delete and query. The two therefore scope all of ItemTable's operations to the
 * current backend. insertLocations gathers the locations of a checkout and stores them with
 * ordered timestamps in the time column.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.model.checkout.Checkout;
import de.rendavia.mticket.model.cart.CartProduct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocationTable extends ItemTable<Location2> {

    private final static String TAG = LocationTable.class.getSimpleName();

    private static final String[] COLUMNS = {
            "id",
            "type",
            "name",
            "region",
            "complete_name",
            "lat",
            "lon",
            "time",
            "backend"
    };

    @Override
    protected String getTableName() {
        return "location";
    }

    @Override
    protected String getPrimaryKeyColumn() {
        return "id";
    }

    @Override
    protected String[] appendPrimaryKeyList(StringBuilder builder, List<Location2> list) {
        int size = list.size();
        // Placeholders and arguments are made in the same list order, so the i-th "?" binds the
        // i-th id.
        SqlPlaceholders.appendPlaceholders(builder, size);
        String[] args = new String[size];
        for(int i = 0; i < size; i++) args[i] = list.get(i).getId();
        return args;
    }

    @Override
    protected String[] getAllColumns() {
        return COLUMNS;
    }

    @Override
    protected void addItemValues(ContentValues values, Location2 item) {
        values.put("id", item.getId());
        values.put("type", item.getType());
        values.put("name", item.getName());
        values.put("region", item.getRegion());
        values.put("complete_name", item.getFullName());
        values.put("lat", item.getLat());
        values.put("lon", item.getLon());
        // The time column holds the item's rowId, which insertLocations sets to a timestamp.
        // createItem reads it back into rowId.
        values.put("time", item.getRowId());
        // Written here rather than in addConstraints, which is why that hook is empty.
        values.put("backend", BackendManager.getActiveBackend().getId());
    }

    @Override
    protected String[] appendPrimaryKeyValue(StringBuilder builder, Location2 item) {
        builder.append("?");
        return new String[]{item.getId()};
    }

    @Override
    protected Location2 createItem(Cursor cursor) {
        Location2 item = new Location2(
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getString(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("region")),
                cursor.getString(cursor.getColumnIndex("complete_name")),
                cursor.getFloat(cursor.getColumnIndex("lat")),
                cursor.getFloat(cursor.getColumnIndex("lon"))
        );
        item.setRowId(cursor.getLong(cursor.getColumnIndex("time")));
        return item;
    }

    @Override
    protected void addConstraints(ContentValues values) {
        /* empty */
    }

    /**
     * appendAnd adds nothing on an empty builder, so the result starts "backend = ?" with the
     * active backend's id as its only argument.
     */
    @Override
    protected String[] appendConstraints(StringBuilder builder) {
        String[] args = new String[]{
                BackendManager.getActiveBackend().getId()
        };
        appendAnd(builder).append("backend = ?");
        return args;
    }

    /**
     * Stores the locations of the checkout's products in the database, each with a
     * descending timestamp.
     */
    public final void insertLocations(Checkout orders) {
        Collection<CartProduct> products = orders.getProductList();
        // The first location gets the server time and each following one gets 1 less. For example,
        // 1000, 999 and 998 keep the checkout order when sorted by time descending, and no two
        // timestamps are equal.
        long timestamp = SyncManager.getServerTimeMillis(getContext());
        List<Location2> list = new ArrayList<>();
        for(CartProduct product : products) {
            for(Location2 location : product.getLocations()) {
                // Null locations are skipped without using up a timestamp.
                if(location != null) {
                    // This changes the rowId of the Location2 objects held by the checkout itself.
                    location.setRowId(timestamp);
                    list.add(location);
                    timestamp--;
                }
            }
        }
        // insertAll uses CONFLICT_REPLACE, so a row that conflicts on a unique key is replaced
        // with the new values.
        insertAll(list);
    }

    public LocationTable(Context context, TicketDatabase databaseProvider) {
        super(context, databaseProvider);
    }
}
