package app.storage;

import android.text.format.DateFormat;

import de.allavan.uptrade.android.core.EosApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatUtils
{
	/**
	 * Returns the number of seconds between the given two dates.
	 * 
	 * <p/>
	 * It equals roughly <code>to.getTime() - from.getTime()</code>.
	 * 
	 * @param to
	 *         Ending date.
	 * @param from
	 *         Starting date.
	 * 
	 * @return The seconds between the two dates.
	 */
	public static long secondsBetween(Date to, Date from)
	{
		// Integer division truncates toward zero, so 1999 ms gives 1 and -1999 ms gives -1.
		return (to.getTime() - from.getTime()) / 1000;
	}

	private static SimpleDateFormat timeFormat = null;

	/**
	 * Create a SimpleDateFormat in an appropriate format depending on the settings.
	 *
	 * @return the time format, 24 hour or 12 hour as configured
     */
	public static SimpleDateFormat getTimeFormat()
	{
		// The 12/24-hour setting is read only once. Later changes to it are not seen while this
		// format is cached.
		if (timeFormat == null) {
			if (DateFormat.is24HourFormat(EosApplication.getInstance())) {
				// Locale.US keeps the AM/PM marker in English.
				timeFormat = new SimpleDateFormat("H:mm", Locale.US);
			} else {
				timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
			}
		}

		return timeFormat;
	}
}
