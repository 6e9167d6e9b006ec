package de.allavan.uptrade.android.fahrinfo.view.inputview;

import de.allavan.uptrade.android.fahrinfo.foundation.HistoryTimetable;

/**
 * Anbindung an Aktionen innerhalb einer Historienliste
 */
public interface TimetableHistoryListener {
    /**
     * normaler Klick auf Verbindungs-Zeilenelement ohne direkten Nebenklick
     *
     * @param item betroffene Zeile
     */
    void onTimetableClick(HistoryTimetable item);

    /**
     * langer Klick auf Verbindungselement
     *
     * @param item betroffene Zeile
     */
    void onTimetableLongClick(HistoryTimetable item);
}
