package app.storage;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;

/**
 * Handles an uncaught exception only by querying the active backend and its secure-storage
 * setting.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static String TAG = CrashHandler.class.getSimpleName();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        BackendManager.getActiveBackend();

        Backend.usesSecureStorage();
    }
}
