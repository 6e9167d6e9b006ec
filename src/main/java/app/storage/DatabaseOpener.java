package app.storage;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * Statische Hilfsklasse zum Öffnen von SQLite Datenbanken.
 */
public final class DatabaseOpener {

    /**
     * One shared handle per file path. A closed handle is dropped and replaced on the next call.
     */
    private static HashMap<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    /**
     * Öffnet eine Datenbank Datei.
     *
     * @param path Pfad zur Datenbank Datei.
     * @return Datenbank Instanz.
     */
    public static SQLiteDatabase openDatabase(String path) {
        if (databases.containsKey(path)) {
            SQLiteDatabase result = databases.get(path);
            if (result != null) {
                if (result.isOpen()) {
                    return result;
                }
                else {
                    databases.remove(path);
                }
            }
        }
        SQLiteDatabase sqldb = SQLiteDatabase
                .openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        databases.put(path, sqldb);
        return sqldb;
    }

}
