package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Database Access Object (DAO) which thinks of the given things
 * as entities and don't want to care for details like SQL-syntax.
 * The DAO handles one type of entity.
 *
 * Most methods like {@link #insert(Object)} or {@link #deleteAll(List)}
 * commit their action immediately writing to the database.
 *
 * @param <T> The type of entities to handle.
 */
public abstract class BaseDao<T> {
    private static final String tag = BaseDao.class.getSimpleName();

    protected TicketDatabase dbHelper;
    protected SQLiteDatabase db;
    protected Context context;

    public BaseDao(Context context, TicketDatabase dbHelper) {
        this.dbHelper = dbHelper;
        db = dbHelper.getWritableDatabase();
        this.context = context.getApplicationContext();
    }

    /**
     * Save an item (T) serialized through {@link #toContentValues(ContentValues, Object)}.
     *
     * @param theT The entity to store.
     * @return The _id of the stored entity or -1 if some error occurred.
     */
    public final long insert(T theT) {
        ContentValues contentValues = toContentValues(new ContentValues(), theT);
        return insertValues(contentValues);
    }

    /**
     * Save a list of entities.
     *
     * @param toSave The entities to save.
     */
    public final void saveAll(List<T> toSave) {
        if (toSave != null && toSave.size() > 0) {
            db.beginTransaction();

            try {
                for (T e : toSave) {
                    insert(e);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.logErrorMessage(tag, e.getClass().getSimpleName() + " in save(List<T>): " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Store values into the database.
     *
     * @param values ContentValues to store.
     * @return The _id to the stored item or -1 if some error occurred.
     */
    protected long insertValues(ContentValues values) {
        return db.insertWithOnConflict(getTableName(),
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Update a item, which already has a corresponding row in the database.
     * This method does not make a check for conflicts of given ID and therefore
     * the caller has to ensure the ID is present.<br/>
     * Use {@link #update(Object)} to serialize ContentValues from the item
     * before updating.
     *
     * @param values The ContentValues to be stored in the database Table.
     * @param id     The ID of the row to update.
     */
    protected final void updateRow(ContentValues values, String id) {
        values.remove(getIdColumn());
        db.update(getTableName(), values, getIdColumn() + " = ?", new String[]{id});
    }

    /**
     * Update an entity, which already has a corresponding row in the database.
     * This method does not check for an existing entity with a corresponding ID and therefore
     * the caller has to ensure the entity has a valid ID.
     * To update multiple items at a time use {@link #saveAll(List)} instead, which replaces
     * existing entities if found or create a new row if not.
     *
     * @param element The element to update.
     */
    public final void update(T element) {
        ContentValues values = toContentValues(new ContentValues(), element);
        String id = values.getAsString(getIdColumn());
        if (id != null) {
            updateRow(values, id);
        }
    }

    /**
     * Delete the given element from the database.
     *
     * @param element The element to delete.
     * @return The number of rows affected.
     */
    public int delete(T element) {
        ContentValues values = toContentValues(new ContentValues(), element);
        String id = values.getAsString(getIdColumn());
        return db.delete(getTableName(), getIdColumn() + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Delete all the given elements from the database.
     *
     * @param toDelete The elements to delete.
     * @return The number of rows affected.
     */
    public final int deleteAll(List<T> toDelete) {
        int affectedRows = 0;
        if (toDelete != null && toDelete.size() > 0) {

            db.beginTransaction();

            try {
                for (T element : toDelete) {
                    affectedRows += delete(element);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.logErrorMessage(tag, e.getClass().getSimpleName() + " in delete(List<T>): " + e.getMessage());
                affectedRows = 0;
            } finally {
                db.endTransaction();
            }
        }
        return affectedRows;
    }

    /**
     * Delete all entries from the database.
     *
     * @return The number of rows affected.
     */
    public int clearAll() {
        return db.delete(getTableName(), null, null);
    }

    /**
     * Serialize all values from the given element to ContentValues.
     *
     * @param values  The ContentValues to fill.
     * @param element The element to retrieve the values from.
     * @return The filled ContentValues object.
     */
    protected abstract ContentValues toContentValues(ContentValues values, T element);

    protected abstract String getTableName();

    protected abstract String getIdColumn();
}
