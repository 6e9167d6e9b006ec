package app.storage;

/**
 * Klasse mit Funktionen zum Beenden und Starten von Komponenten in der Anwendung.
 *
 */
public class Maintenance {

    private static final String logTag = Maintenance.class.getSimpleName();

    private static final Object lock = new Object();

    /**
     * Stößt die Abfrage der Serverzeit an.
     */
    public static void onStart() {
        // Only the side effect of this call matters. The returned time is discarded.
        AppEnvironment.getInstance().getServerTime();
    }

    /**
     * Derzeit ohne Funktion.
     */
    public static void refresh() {
    }
}
