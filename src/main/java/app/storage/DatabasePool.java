package app.storage;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one read-only connection per database file, so the file is opened only once.
 */
public final class DatabasePool {

    private static final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private DatabasePool() {
    }

    public static synchronized SQLiteDatabase openDatabase(String path) {
        SQLiteDatabase db = databases.get(path);
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            databases.put(path, db);
        }
        return db;
    }
}
