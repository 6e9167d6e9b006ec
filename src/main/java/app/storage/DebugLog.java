package app.storage;

import android.util.Log;

/**
 * Debug logging of the calling code location (class, method, line).
 */
public final class DebugLog
{
    private static final String TAG = DebugLog.class.getSimpleName();

    private DebugLog() {}

    /** Logs the caller's location at debug level. */
    public static void log()
    {
        print(Log.DEBUG);
    }

    /** Logs the given message at debug level. */
    public static void log(String message)
    {
        if (Log.isLoggable(TAG, Log.DEBUG))
        {
            Log.d(TAG, message);
        }
    }

    /** Logs the caller's location at warn level; used where an exception was caught. */
    public static void logException()
    {
        print(Log.WARN);
    }

    /** Logs the caller's location at error level. */
    public static void logError()
    {
        print(Log.ERROR);
    }

    private static void print(int priority)
    {
        // Debug entries show only when the tag is enabled (adb shell setprop log.tag.DebugLog).
        if (!Log.isLoggable(TAG, priority))
        {
            return;
        }
        // Frame 0 is getStackTrace, 1 is print, 2 the public method, 3 its caller.
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        final String where = stack.length > 3 ? stack[3].toString() : "?";
        Log.println(priority, TAG, where);
    }
}
