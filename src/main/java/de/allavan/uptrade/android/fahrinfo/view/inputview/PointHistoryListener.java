package de.allavan.uptrade.android.fahrinfo.view.inputview;

import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;

/**
 * Schnittstelle für Listener, die auf Benutzeraktionen mit Punkten dieser Liste reagieren
 */
public interface PointHistoryListener {
    /**
     * normaler Klick (ohne Klick auf zusätzliche Buttons)
     *
     * @param item   betroffener Eintrag
     */
    void onPointClick(HistoryPoint item);

    /**
     * langer Klick auf Listenelement
     *
     * @param item betroffene Zeile
     */
    boolean onPointLongClick(HistoryPoint item);
}
