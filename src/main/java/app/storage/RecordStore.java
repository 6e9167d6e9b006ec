package app.storage;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/**
 * Base class for record stores that keep their rows in a stored order
 */
public abstract class RecordStore<T> extends BaseDao<T>
{
    /**
     * Used as the log tag when saveInOrder fails.
     */
    private static final String TAG = RecordStore.class.getSimpleName();

    public RecordStore(Context context, TicketDatabase db)
    {
        super(context, db);
    }

    protected abstract String getOrderColumn();
    protected abstract int queryMaxOrder();
    protected abstract String getIdValue(T key);

    /**
     * New rows always get 0 in the getOrderColumn column. saveInOrder later overwrites it with each
     * row's position.
     */
    @Override
    protected final long insertValues(ContentValues values)
    {
        String column = getOrderColumn();
        queryMaxOrder();
        values.put(column, 0);
        return super.insertValues(values);
    }

    /**
     * Writes each element's list index into the getOrderColumn column, so the third element gets 2.
     * All updates share one transaction. If any step throws, the error is logged and the
     * transaction ends without being marked successful.
     */
    public final void saveInOrder(List<T> order)
    {
        db.beginTransaction();

        try
        {
            ContentValues values = new ContentValues();
            for(int i = 0; i < order.size(); i++)
            {
                final T object = order.get(i);

                values.clear();
                values.put(getOrderColumn(), i);

                updateRow(values, getIdValue(object));
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            LogUtils.logThrowable(TAG, e);
        }
        finally
        {
            db.endTransaction();
        }
    }
}
