package de.allavan.uptrade.android.fahrinfo.view.inputview;

import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;

public interface PointRowListener {
    void onPointClick(HistoryPoint item);

    /**
     * langer Klick auf Listenelement
     *
     * @param item betroffene Zeile
     */
    boolean onPointLongClick(HistoryPoint item);

    /**
     * Called when the star next to a point is clicked.
     */
    void onFavoriteClick(HistoryPoint item);
}
