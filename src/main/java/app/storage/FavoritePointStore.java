/*
 * Persists points as rows in favorite_point, each holding the point as Gson JSON plus columns
 * copied from it for filtering and sorting: favorite and home flags, last use in seconds, type
 * code, identity hash, id and coordinates. A row is addressed by its _id when the point carries a
 * non-zero key, otherwise by the identity hash. Adding a point deletes the matching row and
 * inserts a fresh one, so the key changes on every add. Every public method but upgradeHashCodes
 * catches and logs exceptions instead of throwing.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavoritePointStore extends BaseDatabaseAccess
{
    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static FavoritePointStore s_instance = null;
    private static String tag = FavoritePointStore.class.getSimpleName();
    
    private FavoritePointStore() {}
    
    public static FavoritePointStore getInstance()
    {
        if (s_instance == null)
            s_instance = new FavoritePointStore();
        return s_instance;
    }

    /**
     * Recomputes the hashCode column from each row's JSON identity once: after a complete pass the
     * dbinfo key favorite_point_hashver holds 3 and later calls return at once. If the pass
     * throws, the marker is not written and the rewrite runs again on the next call.
     */
    public final void upgradeHashCodes()
    {
        if(readDbInfo("favorite_point_hashver") == 3)
            return;
        SQLiteDatabase db = getDatabase(true);
        Cursor c = null;
        try
        {
            c = db.query("favorite_point", new String[]
                 { "_id", "point" }, null, null, null, null, null);
             db.beginTransaction();
            try
            {    
                // With no rows the transaction ends without being marked successful, which loses
                // nothing because nothing was written.
                if (c.moveToFirst())
                {
                    int pos = c.getColumnIndex("point");
                    int idcol = c.getColumnIndex("_id");
                    ContentValues values = new ContentValues();
                    do
                    {
                         String point = c.getString(pos);
                         long key = c.getLong(idcol);
                         HistoryPoint p = JsonConverter.getGson().fromJson(point, HistoryPoint.class);
                         // Inside a do-while, continue jumps to moveToNext, so a row whose JSON
                         // parses to null is skipped and keeps its old hash.
                         if(p==null)continue;
                         values.put("hashCode", p.getPoint().getIdentity().hashCode());
                         db.update("favorite_point", values, "_id = ?", new String[]
                         { Long.toString(key) });
                     } while (c.moveToNext());
                     db.setTransactionSuccessful();
                }
            }
            finally
            {
                db.endTransaction();
            }
        }
        finally
        {
            closeCursor(c);
        }

        writeDbInfo("favorite_point_hashver", 3);
    }

    public final void addPoint(HistoryPoint point)
    {
        addPointMerged(point, false);
    }
    
    /**
     * With merge set and an incoming point not marked favorite, the favorite and home flags are
     * copied from the stored row, so re-adding that point keeps them.
     */
    public final void addPointMerged(HistoryPoint point, boolean merge)
    {
        try
        {
            if(merge && !point.isFavorite()) {
                HistoryPoint existing = findExisting(point);
                if (existing != null) {
                    point.setFavorite(existing.isFavorite());
                    point.setHome(existing.isHome());
                }
            }
            
            // Delete-then-insert replaces the old row; the insert yields a new _id, which becomes
            // the point's key.
            removePoint(point);

            point.setLastUsed(new Date());
            ContentValues values = new ContentValues();
            values.put("is_favorite", Integer.valueOf(point.isFavorite() ? 1 : 0));
            values.put("is_home", Integer.valueOf(point.isHome() ? 1 : 0));
            // last_used is kept in whole seconds, e.g. 1,234,567 ms is stored as 1234;
            // deleteOlderThan divides its cutoff the same way.
            values.put("last_used", Long.valueOf(point.getLastUsed().getTime() / 1000L));
            values.put("type", Integer.valueOf(point.getPoint().getTypeCode()));
            values.put("hashCode", Integer.valueOf(point.getPoint().getIdentity().hashCode()));
            values.put("point_id", point.getPoint().getId());
            fiGeoPosition position = point.getPoint().getGeoPosition();
            values.put("lat", position.getLatitude());
            values.put("lon", position.getLongitude());
        
            // The JSON is built after setLastUsed and any copied flags, so it agrees with the
            // separate columns.
            values.put("point", JsonConverter.getGson().toJson(point));
            point.setKey(getDatabase(true).insert("favorite_point", null, values));
         } catch (Exception e)
        {
            // Any failure is only logged and the point's key is not updated; if the delete already
            // ran, the old row stays removed.
            LogUtil.warn(tag, e);
        }
    }

    /**
     * Returns the parsed JSON of the first row matching the key, or the identity hash when the key
     * is 0, and null when there is no match or the query fails.
     */
    private HistoryPoint findExisting(HistoryPoint point) {
        Cursor c = null;
        try {
            SQLiteDatabase db = getDatabase(false);
            if (point.getKey() != 0L)
            {
                c = db.query("favorite_point", new String[]
                { "_id", "point" }, "_id = ?", new String[]
                { Long.toString(point.getKey()) }, null, null, null);
            }
            else
            {
                c = db.query("favorite_point", new String[]
                { "_id", "point" }, "hashCode = ?", new String[]
                { Integer.toString(point.getPoint().getIdentity().hashCode()) }, null, null, null);
            }
            
            if (c.moveToFirst() && !c.isAfterLast())
            {
                int pos = c.getColumnIndex("point");
                String json = c.getString(pos);
                return JsonConverter.getGson().fromJson(json, HistoryPoint.class);
            }
            return null;
        } catch (Exception e) {
            LogUtil.warn(tag, e);
            return null;
        }
        finally {
            closeCursor(c);
        }
    }
    
    public final HistoryPoint findHomePoint()
    {
        Cursor c = null;
        try
        {
            SQLiteDatabase db = getDatabase(false);

            // Only the first row flagged as home is used, and a row whose JSON has no inner point
            // yields null.
            c = db.query("favorite_point", new String[] { "point" }, "is_home = '1'", null, null, null, null);
            if (c.moveToFirst())
            {
                String json = c.getString(c.getColumnIndex("point"));
                HistoryPoint p = JsonConverter.getGson().fromJson(json, HistoryPoint.class);
                if (p.getPoint() != null)
                    return p;
            }
        }
        catch (Exception e) {
            LogUtil.warn(tag, e);
        }
        finally {
            closeCursor(c);
        }

        return null;
    }
    
    /**
     * Lists points of one type code, or of all types when type is null: home first, then
     * favorites, then most recently used. A given db is used directly, as onUpgrade does with the
     * database it is migrating; null opens one for reading. After an error the points parsed so
     * far are returned.
     */
    public final List< HistoryPoint > loadPoints(SQLiteDatabase db, Integer type)
    {
        Cursor c = null;
        List< HistoryPoint > result = new ArrayList< HistoryPoint >();
        try
        {
            String[] cols = {"point", "_id"};
            if(db == null)
                db = getDatabase(false);
            
            if(type == null)
                c = db.query("favorite_point", cols, null, null, null, null, "is_home DESC, is_favorite DESC, last_used DESC");
            else
                c = db.query("favorite_point", cols, "type = ?", new String[]{ type.toString() }, null, null, "is_home DESC, is_favorite DESC, last_used DESC");

            if (c.moveToFirst())
            {
                 int pos = c.getColumnIndex("point");
                 int idcol = c.getColumnIndex("_id");
                 do
                 {
                     String point = c.getString(pos);
                     HistoryPoint p = JsonConverter.getGson().fromJson(point, HistoryPoint.class);
                     // The key comes from the row's _id so that removePoint and findExisting can
                     // later address this exact row.
                     p.setKey(c.getInt(idcol));
                     result.add(p);
                 } while (c.moveToNext());
            }
        } catch(Exception e) {
            LogUtil.warn(tag, e);
        } finally {
             closeCursor(c);
        }
        return result;
    }

    public final void removePoint(HistoryPoint point)
    {
        try
        {
            SQLiteDatabase db = getDatabase(true);
	        // A key of 0 means the point has no known row, so the identity hash is used and every
	        // row with that hash is deleted.
	        if(point.getKey() != 0L)
	        {
	            db.delete("favorite_point", "_id = ?", new String[] { Long.toString(point.getKey()) });
	        } else {
	            db.delete("favorite_point", "hashCode = ?", new String[]
	                { Integer.toString(point.getPoint().getIdentity().hashCode()) });
	        }
        } catch(Exception e) {
            LogUtil.warn(tag, e);
        }
    }

    public final void deleteOlderThan(long timeMillis)
    {
        try
        {
            // Favorites and the home point are kept; only other rows used before the cutoff second
            // go. Example: timeMillis 5,000,999 gives last_used < 5000.
            getDatabase(true).delete("favorite_point", "last_used < " + timeMillis / 1000L + " AND is_favorite = 0 AND is_home = 0", null);
        }
        catch (Exception e)
        {
            LogUtil.warn(tag, e);
        }
    }
}
