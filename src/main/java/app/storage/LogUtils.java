/*
 * Sends messages and stack traces to the Android log, splitting long text into pieces of at most
 * 4000 characters because a single log entry has a limited length.
 */
package app.storage;

import android.util.Log;

public final class LogUtils {

    private static void printChunked(int priority, String tag, String msg) {
        if (msg != null) {
            int maxSize = 4000;
            while (msg.length() > 4000) {
                String out = msg.substring(0, 4000);
                int nli = out.lastIndexOf('\n');
                // The last newline within the first 4000 characters becomes the cut point and is
                // dropped; e.g. 5000 characters with a newline at 3000 print 3000, then the
                // remaining 1999. Without a newline the cut falls at exactly 4000.
                if (nli >= 0) {
                    out = msg.substring(0, nli);
                    msg = msg.substring(nli + 1);
                } else {
                    msg = msg.substring(maxSize);
                }
                Log.println(priority, tag, out);
            }
            Log.println(priority, tag, msg);
        }
    }

    public static void logErrorMessage(String tag, String message) {
        printChunked(Log.ERROR, tag, message);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        // Stack traces are logged at WARN, as in logMessageWithThrowable; only logErrorMessage
        // uses ERROR.
        printChunked(Log.WARN, tag, Log.getStackTraceString(throwable));
    }

    public static void logMessageWithThrowable(String tag, String message, Throwable throwable) {
        StringBuilder header = new StringBuilder();
        header.append(message).append(":\n");
        header.append(Log.getStackTraceString(throwable));
        printChunked(Log.WARN, tag, header.toString());
    }
}
