package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema helpers for the local SQLite databases.
 */
public final class SchemaUtils
{
    private SchemaUtils()
    {
    }

    /**
     * Drops every user table of the database. The tables SQLite and Android keep for themselves
     * (android_metadata, sqlite_sequence and the sqlite_ internal ones) stay.
     */
    public static void dropAllTables(final SQLiteDatabase db)
    {
        final List<String> tables = new ArrayList<String>();
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != ?",
                    new String[] { "android_metadata" });
            while (cursor.moveToNext())
            {
                tables.add(cursor.getString(0));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        for (String table : tables)
        {
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
    }
}
