package app.storage;

import android.content.Context;
import android.util.Log;

import de.allavan.uptrade.android.fahrinfo.foundation.FeedbackReport;

/**
 * Sends the report of an unexpected exception to the crash report service.
 */
public final class CrashReporter {

    private static final String TAG = CrashReporter.class.getSimpleName();
    private static final CrashReporter instance = new CrashReporter();

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return instance;
    }

    /**
     * Sends in the background, so it may be called from any thread; returns the sending thread.
     */
    public Thread report(Context context, Throwable error) {
        final FeedbackReport report = new FeedbackReport();
        report.setReport(context.getPackageName() + " " + AppEnvironment.getAppVersion()
                + " (Android " + AppEnvironment.getOsVersion() + "; " + AppEnvironment.getManufacturer()
                + " " + AppEnvironment.getModel() + ")\n" + Log.getStackTraceString(error));
        final Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new CrashReportSender(report).execute();
                } catch (RuntimeException e) {
                    LogUtil.warn(TAG, e);
                }
            }
        }, TAG);
        sender.start();
        return sender;
    }
}
