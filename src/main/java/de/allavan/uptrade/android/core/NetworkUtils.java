package de.allavan.uptrade.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils
{
	/**
	 * Determines if there is a usable network connection
	 * @param context Application context for this app
	 * @return True if any network is available and connected or connecting,
	 * false otherwise
	 */
	public static boolean isNetworkAvailable(final Context context)
	{
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// fast check on the active network first
		final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		// Quick check on the active network first. It may be null when nothing is active.
		if (null != activeInfo && activeInfo.isAvailable() && activeInfo.isConnectedOrConnecting())
		{
			return true;
		}
		else
		{
			// Fallback scan of every network. Null entries are skipped, and the first usable one
			// returns true.
			for (final NetworkInfo ni : connMgr.getAllNetworkInfo())
			{
				if (null != ni && ni.isAvailable() && ni.isConnectedOrConnecting())
					return true;
			}
		}
		return false;
	}
}
