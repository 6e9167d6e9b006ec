package app.storage;

import android.util.Log;

/**
 * Log entries of the app under the caller's tag.
 */
public final class AppLog {

	private AppLog() {
	}

	/** An informational message. */
	public static void log(String tag, String message) {
		Log.i(tag, message);
	}

	/** An error message. */
	public static void logErrorMessage(String tag, String message) {
		LogUtil.error(tag, message);
	}

	/** A caught exception with its stack trace. */
	public static void logThrowable(String tag, Throwable throwable) {
		LogUtil.warn(tag, throwable);
	}
}
