package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

/**
 * Listener for updates of report folders.
 */
public interface ReportUpdateListener {
    /**
     * ReportUpdateTask calls only onFailed or onReportsUpdated, never this method.
     */
    void onProgress(int progress);

    /**
     * Called when the update failed.
     */
    void onFailed();

    /**
     * Called when the update succeeded.
     *
     * @param stats Statistical data of the update.
     */
    void onReportsUpdated(UpdateStats stats);
}
