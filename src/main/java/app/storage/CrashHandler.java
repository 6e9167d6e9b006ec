package app.storage;

import de.allavan.uptrade.android.core.EosApplication;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;

/**
 * Handles an uncaught exception by querying the active backend and its secure-storage setting,
 * and sends it to the reporter when one is set.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static String TAG = CrashHandler.class.getSimpleName();

    private CrashReporter reporter;

    /**
     * Uncaught exceptions are also sent through this reporter.
     */
    public final void setReporter(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        BackendManager.getActiveBackend();

        Backend.usesSecureStorage();

        if (reporter != null) {
            reporter.report(EosApplication.getInstance(), ex);
        }
    }
}
