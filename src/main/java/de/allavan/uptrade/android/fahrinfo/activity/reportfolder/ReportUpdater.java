/*
 * Fetches the report folder from the server and mirrors it into ReportDatabase. fetchUpdate can
 * send the ids of stored reports to exclude and executes the request. It rejects response codes
 * outside 200 to 299, then saves news, schedule-deviation and live reports. It counts them into
 * UpdateStats through countReports and deletes stored reports whose ids the server no longer
 * lists. deleteExpiredReports is a separate step; ReportUpdateTask calls it before fetchUpdate.
 */
package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import de.allavan.uptrade.android.fahrinfo.foundation.fiFaultReport;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReportFolder;
import de.allavan.uptrade.android.fahrinfo.foundation.fiScheduleDeviationReport;

import app.storage.RequestException;
import app.storage.ReportDatabase;
import app.storage.ReportFolderRequest;

import java.util.Collection;
import java.util.List;

public class ReportUpdater {
    @SuppressWarnings("unused")
    private static final String TAG = ReportUpdater.class.getSimpleName();

    private final ReportDatabase database = ReportDatabase.getInstance();

    /**
     * Fetch the report folder and store its reports.
     *
     * @param includeDismissed if false, the ids of the stored reports are excluded from the request.
     * @return the statistics of the update.
     * @throws RequestException if the request fails.
     */
    public final UpdateStats fetchUpdate(boolean includeDismissed) throws RequestException {
        fiReportFolder gateway = new fiReportFolder();
        if (!includeDismissed) {
            gateway.setExcludeReportIds(database.getReportIds());
        }
        ReportFolderRequest request = new ReportFolderRequest(gateway);
        request.execute();
        long result = request.getResponseCode();
        // Only 2xx codes pass; a 304 or 404, for example, throws before anything is saved or
        // deleted.
        if (result < 200 || result > 299) {
            throw new RequestException("Update failed with response code " + result);
        }
        gateway = request.getReportFolder();
        // With no folder in the response nothing is saved or deleted, and the returned stats get
        // no lastUpdate here.
        if (gateway == null) {
            return new UpdateStats();
        }
        final UpdateStats stats = new UpdateStats();
        // Save the reports:
        // news:
        List<fiReport> news = gateway.getNewsReports();
        // An empty list skips both the database write and the counting.
        if (news.size() > 0) {
            database.saveReports(news);
            countReports(stats, news, 0);
        }
        // deviations:
        List<fiScheduleDeviationReport> deviations = gateway.getScheduleDeviationReports();
        if (deviations.size() > 0) {
            database.saveScheduleDeviationReports(deviations);
            countReports(stats, deviations, 2);
        }
        // live reports:
        List<fiFaultReport> faultReports = gateway.getLiveReports();
        if (faultReports.size() > 0) {
            database.saveFaultReports(faultReports);
            countReports(stats, faultReports, 1);
        }
        // Sum of deletions over the three id lists; for example 2 deviation, 0 live and 1 news
        // report removed gives numChanged 3. New reports count only toward numNew.
        int removed = 0;
        // remove the reports of each type that are not listed anymore:
        List<String> existingReports = gateway.getExistingScheduleDeviationReportIds();
        removed += database.deleteReportsNotIn(existingReports, 0);
        existingReports = gateway.getExistingLiveReportIds();
        removed += database.deleteReportsNotIn(existingReports, 1);
        existingReports = gateway.getExistingNewsReportIds();
        removed += database.deleteReportsNotIn(existingReports, 2);
        stats.numChanged = removed;
        // describe the update:
        stats.lastUpdate = System.currentTimeMillis();

        return stats;
    }

    /**
     * Adds the collection size to numNew and counts important reports in numNewImportant. Only the
     * first important report seen across all calls is kept, together with the given type code, so
     * the call order (news, then deviations, then live) decides which one wins: an important news
     * report beats an important live report.
     */
    private static void countReports(UpdateStats stats, Collection<? extends fiReport> collection, int type) {
        stats.numNew += collection.size();
        for (fiReport r : collection) {
            if (r.isImportant()) {
                stats.numNewImportant++;
                if (stats.firstReport == null) {
                    stats.firstReport = r;
                    stats.firstType = type;
                }
            }
        }
    }

    public final void deleteExpiredReports() {
        // remove expired reports from database:
        database.deleteExpiredReports();
    }
}
