/*
 * Holds one process-wide Context that the first setContext call fixes; later calls leave it
 * unchanged.
 */
package app.storage;

import android.content.Context;

public final class AppContext {
	private static Context context ;

	public AppContext() {
	}

	public static void setContext(Context applicationContext){
		if (context == null){
			context = applicationContext;
		}
	}

}
