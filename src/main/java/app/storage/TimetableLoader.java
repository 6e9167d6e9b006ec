/*
 * Prepares timetable queries and runs them through TimetableLoadTask. A personal timetable is sent
 * as is. A km timetable is split into one copy per adjustment domain, so each domain is requested
 * on its own thread, and any other type is rejected. start creates a fresh task for the listener,
 * and cancel affects only the task from the latest start.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPersonalTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustmentDomain;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmTimetable;

public class TimetableLoader {

    private static final String TAG = TimetableLoader.class.getSimpleName();
    private Timetable[] mTimetables;
    private TimetableLoadTask mTask;

    public TimetableLoader(Timetable timetable) {
        mTimetables = splitByDomain(timetable);
    }

    private static Timetable[] splitByDomain(Timetable timetable) {
        Timetable[] tables;

        if (timetable instanceof fiPersonalTimetable) {
            tables = new Timetable[]{timetable};
        } else if (timetable instanceof kmTimetable) {
            kmTimetable kmTable = (kmTimetable) timetable;
            KmAdjustments adjustments = kmTable.getKmAdjustments();
            KmAdjustmentDomain[] domains = adjustments.getDomains();
            Timetable[] result = new Timetable[domains.length];
            int i = 0;
            // Example: a km timetable with domains for codes 1 and 6 becomes two copies. Each copy
            // carries copied adjustments that hold just one of those domains. With no domains the
            // array is empty, no request is made, and the listener only gets onFinished.
            for (KmAdjustmentDomain domain : domains) {
                kmTimetable copy = new kmTimetable();
                copy.copyFrom(kmTable);
                KmAdjustments copyAdjustments = new KmAdjustments(adjustments);
                copyAdjustments.setDomains(new KmAdjustmentDomain[]{domain});
                copy.setKmAdjustments(copyAdjustments);
                result[i] = copy;
                i++;
            }
            tables = result;
        } else {
            throw new IllegalArgumentException("timetable must be either a kmTimetable or a fiPersonalTimetable");
        }
        return tables;
    }

    public final void start(TimetableLoadListener listener) {
        mTask = new TimetableLoadTask(listener);
        AsyncTaskExecutor.executeTask(mTask, mTimetables);
    }

    public final void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
