/*
 * Passes an uncaught exception to every added handler in the order they were added, then to the
 * thread default handler that was in place when this chain was built.
 */
package app.storage;

import java.util.ArrayList;
import java.util.List;

public final class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {

    private List<Thread.UncaughtExceptionHandler> handlers;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public ChainedExceptionHandler() {
        handlers = new ArrayList<>();
        // Captured once at construction, so later changes to the default handler do not affect
        // this chain.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public final void addHandler(Thread.UncaughtExceptionHandler handler) {
        handlers.add(handler);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        for (Thread.UncaughtExceptionHandler handler : handlers) {
            handler.uncaughtException(thread, exception);
        }
        // forward to the handler that was the default one on creation
        defaultHandler.uncaughtException(thread, exception);
    }
}
