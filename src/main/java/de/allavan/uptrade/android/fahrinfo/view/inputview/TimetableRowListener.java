package de.allavan.uptrade.android.fahrinfo.view.inputview;

import de.allavan.uptrade.android.fahrinfo.foundation.HistoryTimetable;

/**
 * Callbacks für diverse Events aus einem Zeilen-View heraus
 */
public interface TimetableRowListener {
    /**
     * normaler Klick auf Verbindungs-Zeilenelement ohne direkten Nebenklick
     *
     * @param item   betroffene Zeile
     */
    void onTimetableClick(HistoryTimetable item);

    /**
     * Klick auf Favoriten-Button neben den Namen
     *
     * @param item betroffene Verbindung
     */
    void onFavoriteClick(HistoryTimetable item);

    /**
     * langer Klick auf Verbindungselement
     *
     * @param item betroffene Zeile
     */
    void onTimetableLongClick(HistoryTimetable item);
}
