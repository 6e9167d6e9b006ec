/*
 * Creates and migrates the app's SQLite schema: favorite points, personal timetables, reports,
 * notifications, a request log and a key-value dbinfo table. onCreate builds the current layout at
 * version 12. onUpgrade walks a fall-through chain of ALTER, DROP and CREATE steps from the stored
 * version up to that layout. onDowngrade drops tables and rebuilds. The version-3 step reads
 * existing favorites through FavoritePointStore on the open database to fill the new id and
 * coordinate columns.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String tag = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(final Context context)
    {
        // The file name and schema version; raising 12 makes SQLiteOpenHelper call onUpgrade with
        // the stored version, so the switch there needs a matching step.
        super(context, "fahrinfo.db", null, 12);
    }

    @Override
    public void onCreate(final SQLiteDatabase db)
    {
        // The first four statements have no IF NOT EXISTS, so onCreate only succeeds when those
        // tables are absent, as on a fresh database or after onDowngrade has dropped them.
        db.execSQL("CREATE TABLE favorite_point (_id INTEGER PRIMARY KEY AUTOINCREMENT, point_id INTEGER, lat REAL, lon REAL, is_favorite INTEGER, is_home INTEGER, last_used TIMESTAMP, type INTEGER, hashCode INTEGER, point TEXT)");
        db.execSQL("CREATE TABLE favorite_personaltimetable (_id INTEGER PRIMARY KEY AUTOINCREMENT, is_favorite INTEGER, last_used TIMESTAMP, hashCode INTEGER, personaltimetable TEXT)");
        db.execSQL("CREATE TABLE report (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id TEXT, type INTEGER, is_read INTEGER, val_begin INTEGER, val_end INTEGER, report TEXT)");
        db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, ticker TEXT, drawable_id INTEGER, header TEXT, text TEXT, flags INTEGER, hash_code INTEGER, point_id STRING, notification_delay INTEGER, type INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS log (id INTEGER PRIMARY KEY, url, time, retrytime, errorcount)");
        db.execSQL("CREATE TABLE IF NOT EXISTS dbinfo (key TEXT PRIMARY KEY, value)");
    }

    @Override
    @SuppressLint("Override")
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        // Tables must be dropped before onCreate runs, because its plain CREATE TABLE statements
        // would fail on tables that still exist; rows in the dropped tables are lost.
        SchemaUtils.dropAllTables(db);
        onCreate(db);
    }

    @Override
    @SuppressLint("NewApi")
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        // A stored version above the target is sent to the drop-and-rebuild path instead of the
        // migration chain.
        if (oldVersion > newVersion)
        {
            onDowngrade(db, oldVersion, newVersion);
        }
        else
        {
            // Each step falls through so that all later migrations are applied too.
            switch (oldVersion)
            {
            case 1:
                db.execSQL("ALTER TABLE favorite_personaltimetable ADD COLUMN is_favorite INTEGER");
            case 2:
                db.execSQL("ALTER TABLE report ADD COLUMN type INTEGER");
            case 3:
                // Points are read before the columns are added; loadPoints needs only the point
                // and _id columns, and the parsed JSON then supplies the id and coordinates
                // written back row by row.
                List<HistoryPoint> points = FavoritePointStore.getInstance().loadPoints(db, null);
                db.execSQL("ALTER TABLE favorite_point ADD COLUMN point_id INTEGER");
                db.execSQL("ALTER TABLE favorite_point ADD COLUMN lat REAL");
                db.execSQL("ALTER TABLE favorite_point ADD COLUMN lon REAL");
                ContentValues values = new ContentValues();
                for (HistoryPoint point : points)
                {
                    values.clear();
                    values.put("point_id", point.getPoint().getId());
                    fiGeoPosition position = point.getPoint().getGeoPosition();
                    values.put("lat", position.getLatitude());
                    values.put("lon", position.getLongitude());
                    // Rows are matched on the stored identity hash, so every row sharing that hash
                    // receives the same values.
                    db.update("favorite_point", values, "hashCode = " + point.getPoint().getIdentity().hashCode(), null);
                }
            case 4:
                db.execSQL("ALTER TABLE notification ADD COLUMN point_id String");
            case 5:
                String sqls[] =
                {
                    "ALTER TABLE notification ADD COLUMN data TEXT",
                    "ALTER TABLE notification ADD COLUMN type INTEGER",
                    "ALTER TABLE notification ADD COLUMN notification_delay INTEGER"
                };
                for (String s : sqls)
                {
                    db.execSQL(s);
                }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // Versions 6 to 10 share this step; the IF EXISTS and IF NOT EXISTS forms let it
                // succeed whichever of these tables the old database already had.
                db.execSQL("DROP TABLE IF EXISTS widget_data");
                db.execSQL("DROP TABLE IF EXISTS widget_point");
                db.execSQL("CREATE TABLE IF NOT EXISTS dbinfo (key TEXT PRIMARY KEY, value)");
                db.execSQL("CREATE TABLE IF NOT EXISTS log (id INTEGER PRIMARY KEY, url, time, retrytime, errorcount)");
            case 11:
                db.execSQL("ALTER TABLE favorite_point ADD COLUMN is_home INTEGER");
                // Version 11 ends the chain; a stored version of 12 or more reaches default and
                // changes nothing.
                return;
            default:
                return;
            }
        }
    }
}
