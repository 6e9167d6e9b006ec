package app.storage;

import de.allavan.uptrade.android.core.EosApplication;
import de.rendavia.mticket.backend.BackendManager;

/**
 * Handles an uncaught exception by querying the active backend, and sends it to the reporter
 * when one is set.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static String TAG = CrashHandler.class.getSimpleName();

    private CrashReporter reporter;

    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Uncaught exceptions are also sent through this reporter.
     */
    public final void setReporter(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {

            BackendManager.getActiveBackend();


            if (reporter != null) {
                // The previous handler ends the process, so the report is sent first.
                reporter.report(EosApplication.getInstance(), ex).join(10000L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (previousHandler != null && previousHandler != this) {
                previousHandler.uncaughtException(thread, ex);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
