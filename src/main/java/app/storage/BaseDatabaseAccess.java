package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.allavan.uptrade.android.core.EosApplication;

/**
 * Datenbankzugriff Basisklasse.
 */
public class BaseDatabaseAccess {

    private static String logTag = BaseDatabaseAccess.class.getSimpleName();

    private DatabaseHelper helper;

    /**
     * Gibt eine Datenbank Instanz zurück.
     *
     * @param write Falls <tt>true</tt> wird eine beschreibbare Instanz zurückgegeben.
     * @return Datenbank Zugriff.
     */
    protected final SQLiteDatabase getDatabase(boolean write) {
        // The helper is created on first use and kept for the life of this object.
        DatabaseHelper helper = getHelper();
        if (write) {
            return helper.getWritableDatabase();
        }
        else {
            return helper.getReadableDatabase();
        }
    }

    /**
     * Gibt einen Wert aus der 'dbinfo' Tabelle zurück.
     *
     * @param key Bezeichnung.
     * @return Gespeicherter Wert, oder -1.
     */
    protected final int readDbInfo(String key) {
        SQLiteDatabase db = getDatabase(false);
        // -1 is returned when the key is missing, so a stored value of -1 cannot be told apart
        // from absence. Exceptions are not caught here.
        int result = -1;
        Cursor c = null;
        String sql = "SELECT value FROM dbinfo WHERE key = ?;";
        try {
            String[] args = {
                key
            };
            c = db.rawQuery(sql, args);
            if (c.moveToFirst()) {
                result = c.getInt(0);
            }
        }
        finally {
            closeCursor(c);
        }
        return result;
    }

    /**
     * Schreibt einen Informationswert in die Datenbank.
     *
     * @param key Bezeichnung.
     * @param value Wert.
     */
    protected final void writeDbInfo(String key, int value) {
        SQLiteDatabase db = getDatabase(true);
        ContentValues cv = new ContentValues(2);
        cv.put("key", key);
        cv.put("value", value);
        // With CONFLICT_REPLACE, a constraint conflict replaces the old row instead of failing.
        db.insertWithOnConflict("dbinfo", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Gibt eine referenzierte DatabaseHelper Instanz zurück.
     * 
     * @return Datenbank Helfer.
     */
    protected final DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(EosApplication.getInstance());
        }
        return helper;
    }

    /**
     * Schließt einen SQL Cursor.
     *
     * @param c Schließbarer Cursor. Wenn null übergeben wird, geschieht nichts.
     */
    protected static void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }

}
