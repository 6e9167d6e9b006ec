package app.storage;

public final class StackTraceLogger
{
    /** Helper method for logging the current stack trace. */
    public static void logStackTrace()
    {
        // Logs once for each frame of the calling thread's current stack.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for(StackTraceElement traceElement : stackTrace)
        {
            DebugLog.log(new StringBuilder("        at ").append(traceElement.toString()).toString());
        }
    }
}
