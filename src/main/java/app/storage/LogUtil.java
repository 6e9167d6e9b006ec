/*
 * Writes to the Android log in pieces of at most 4000 characters. error logs a message, and warn
 * logs a throwable's stack trace.
 */
package app.storage;

import android.util.Log;

public final class LogUtil {

    private static void printChunked(int level, String tag, String text) {
        if (text == null) {
            return;
        }
        int chunkSize = 4000;
        while (text.length() > chunkSize) {
            String currentChunk = text.substring(0, chunkSize);
            // Splits at the last newline within the first 4000 characters and drops that newline:
            // 5000 characters with a newline at index 3000 print as 3000 characters, then 1999.
            int breakPos = currentChunk.lastIndexOf('\n');
            if (breakPos >= 0) {
                currentChunk = text.substring(0, breakPos);
                breakPos++;
            } else {
                breakPos = chunkSize;
            }
            Log.println(level, tag, currentChunk);
            text = text.substring(breakPos);
        }
        Log.println(level, tag, text);
    }

    public static void error(String tag, String message) {
        printChunked(Log.ERROR, tag, message);
    }

    public static void warn(String tag, Throwable throwable) {
        printChunked(Log.WARN, tag, Log.getStackTraceString(throwable));
    }
}
