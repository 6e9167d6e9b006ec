/*
 * Generic SQLite access for one table, driven by subclass hooks. Every write and query first calls
 * appendConstraints to limit the statement to the subclass's scope. A primary-key condition is
 * then joined with appendAnd, and the two argument arrays are merged with concatArgs. Inserts call
 * addConstraints and then addItemValues on one ContentValues, and report each row id through
 * insertedId. Multi-row writes run in a transaction, so a failure rolls back the whole batch.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Data access object for the items of one table of the {@link app.storage.TicketDatabase} SQL database.
 * Subclasses provide the table's columns, constraints and primary key handling; this class
 * inserts, queries and deletes items of type {@code T}.</p>
 */
public abstract class ItemTable<T> {

    private final static String TAG = ItemTable.class.getSimpleName();

    /**
     * Keeps the application context, so a table object never holds on to a shorter-lived Activity
     * context.
     */
    private final Context mContext;
    private final TicketDatabase mDatabaseProvider;

    /**
     * Uses the shared TicketDatabase instance for this context.
     */
    public ItemTable(Context context) {
        this(context, TicketDatabase.getInstance(context));
    }

    public ItemTable(Context context, TicketDatabase databaseProvider) {
        this.mContext = context.getApplicationContext();
        this.mDatabaseProvider = databaseProvider;
    }

    public Context getContext() {
        return this.mContext;
    }

    public TicketDatabase getDatabaseProvider() {
        return this.mDatabaseProvider;
    }

    /**
     * Adds " AND " only when the builder already has text, so the first condition gets no leading
     * AND. For example, an empty builder gets "backend = ?" appended directly.
     */
    public static StringBuilder appendAnd(StringBuilder builder) {
        if(builder.length() > 0) builder.append(" AND ");
        return builder;
    }

    /**
     * When left is null or empty, right is returned as is, and may be null. When both have items,
     * a new array holds left then right: ["a"] and ["b","c"] give ["a","b","c"]. Otherwise left
     * itself is returned, not a copy.
     */
    public static String[] concatArgs(String[] leftArgs, String... rightArgs) {
        if(leftArgs == null || leftArgs.length <= 0) {
            return rightArgs;
        } else if(rightArgs != null && rightArgs.length > 0) {
            String[] res = new String[leftArgs.length + rightArgs.length];
            System.arraycopy(leftArgs, 0, res, 0, leftArgs.length);
            System.arraycopy(rightArgs, 0, res, leftArgs.length, rightArgs.length);
            return res;
        } else {
            return leftArgs;
        }
    }

    /**
     * Replaces all existing database entries, that match the {@link #appendConstraints(StringBuilder)}
     * values in this table, with the provided list.
     */
    public void replaceList(List<T> list) {
        // The delete and all inserts share one transaction. If any step throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back. A null
        // list still deletes every row in scope.
        SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        db.beginTransaction();
        try {
            // first delete ALL items matching the WHERE clause
            StringBuilder where = new StringBuilder();
            String[] args = appendConstraints(where);
            db.delete(getTableName(), where.toString(), args);

            // then insert all items in fresh table
            if(list != null) {
                ContentValues values = new ContentValues();
                for(T item : list) {
                    // One ContentValues is reused, so clearing it stops an earlier item's columns
                    // from carrying over into the next row.
                    values.clear();
                    addConstraints(values);
                    addItemValues(values, item);
                    // Plain insert, which returns -1 on failure. That -1 is passed on to
                    // insertedId unchecked.
                    long id = db.insert(getTableName(), null, values);
                    insertedId(item, id);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * CONFLICT_REPLACE replaces an existing row that conflicts on a unique key instead of failing.
     */
    public long insert(T item) {
        SQLiteDatabase db = this.getDatabaseProvider().getWritableDatabase();
        ContentValues values = new ContentValues();
        addConstraints(values);
        addItemValues(values, item);
        long id = db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        insertedId(item, id);
        return id;
    }

    public void insertAll(List<T> list) {
        // Returns before opening a transaction when there is nothing to insert.
        if(list == null || list.size() == 0) return;

        SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for(T item : list) {
                values.clear();
                addConstraints(values);
                addItemValues(values, item);
                long id = db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedId(item, id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Hook that receives each new row id, or -1 on a failed insert. It does nothing here, and
     * subclasses may override it to record ids.
     */
    protected void insertedId(T item, long id) {
        /* callback */
    }

    public void delete(T item) {
        SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        db.beginTransaction();
        try {
            StringBuilder builder = new StringBuilder();
            String[] args = appendConstraints(builder);
            // Builds "<constraints> AND <pk> = ?" and returns the key arguments. For a
            // LocationTable item this gives "backend = ? AND id = ?" with arguments [backend, id].
            String[] pkArgs = appendPrimaryKeyValue(appendAnd(builder).append(getPrimaryKeyColumn()).append(" = "), item);
            String where = builder.toString();
            args = concatArgs(args, pkArgs);
            db.delete(getTableName(), where, args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll(List<T> list) {
        deleteAll(list, false);
    }

    public void retainAll(List<T> list) {
        deleteAll(list, true);
    }

    /**
     * With invertSelection false, the rows whose keys are in the list are deleted. With true,
     * every row in scope except those is deleted. For an empty list, the plain delete removes
     * nothing and the inverted one clears the scope.
     */
    public void deleteAll(List<T> list, boolean invertSelection) {
        SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        db.beginTransaction();
        try {
            StringBuilder builder = new StringBuilder();
            String[] args = appendConstraints(builder);
            String[] pkListArgs = appendPrimaryKeyList(list, appendAnd(builder), invertSelection);
            String where = builder.toString();
            args = concatArgs(args, pkListArgs);
            db.delete(getTableName(), where, args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses the same WHERE clause as deleteAll, so queryAll(list, true, order) returns exactly the
     * rows that retainAll(list) would delete.
     */
    public List<T> queryAll(List<T> list, boolean invertSelection, String orderBy) {
        StringBuilder builder = new StringBuilder();
        String[] args = appendConstraints(builder);
        String[] pkListArgs = appendPrimaryKeyList(list, appendAnd(builder), invertSelection);
        String where = builder.toString();
        args = concatArgs(args, pkListArgs);
        return queryList(where, args, orderBy);
    }

    /**
     * The finally block closes the cursor even when createItem throws, and the cursor is still
     * null if db.query itself failed.
     */
    public List<T> queryList(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = getDatabaseProvider().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), getAllColumns(), selection, selectionArgs, null, null, orderBy);
            return cursorToList(cursor);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    protected abstract T createItem(Cursor cursor);

    protected abstract String getTableName();

    protected abstract String[] getAllColumns();

    protected abstract String getPrimaryKeyColumn();

    /**
     * Runs before addItemValues for every inserted row, so values written here can be overwritten
     * by the item's own columns.
     */
    protected abstract void addConstraints(ContentValues values);

    /**
     * Appends the scope condition and returns its arguments in placeholder order. The same result
     * drives deletes and queries, so placeholders and arguments must match in count and order.
     */
    protected abstract String[] appendConstraints(StringBuilder where);

    protected abstract void addItemValues(ContentValues values, T item);

    /**
     * Appends the placeholders for one key after " = " or " != " and returns their arguments.
     */
    protected abstract String[] appendPrimaryKeyValue(StringBuilder builder, T item);

    /**
     * Fills in the placeholders inside "IN (" and ")". The private overload below calls it only
     * for two or more items.
     */
    protected abstract String[] appendPrimaryKeyList(StringBuilder builder, List<T> list);

    /**
     * moveToFirst reads from the first row whatever the cursor's position. An empty result gives
     * Collections.emptyList, which cannot be modified.
     */
    public List<T> cursorToList(Cursor cursor) {
        List<T> itemList;
        if(cursor.moveToFirst()) {
            itemList = new ArrayList<>(cursor.getCount());
            do {
                T item = createItem(cursor);
                itemList.add(item);
            } while(cursor.moveToNext());
        } else {
            itemList = Collections.emptyList();
        }
        return itemList;
    }

    /**
     * Chooses the key condition by list size. Empty gives the constant "1" (all in scope) or "0"
     * (none). One item gives "pk = ?" or "pk != ?". Three items give "pk IN (?,?,?)" or "pk NOT IN
     * (?,?,?)".
     */
    private String[] appendPrimaryKeyList(List<T> list, StringBuilder builder, boolean invertSelection) {
        if(list == null || list.size() == 0) {
            if(invertSelection) {
                builder.append("1");
            } else {
                builder.append("0");
            }
            // Returns null, so concatArgs leaves only the constraint arguments.
            return null;
        }

        int size = list.size();
        builder.append(getPrimaryKeyColumn());
        if(size == 1) {
            if(invertSelection) {
                builder.append(" != ");
            } else {
                builder.append(" = ");
            }
            return appendPrimaryKeyValue(builder, list.get(0));
        } else {
            if(invertSelection) {
                builder.append(" NOT IN (");
            } else {
                builder.append(" IN (");
            }
            String[] args = appendPrimaryKeyList(builder, list);
            builder.append(")");
            return args;
        }
    }
}
