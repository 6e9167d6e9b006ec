package app.storage;

import android.os.Bundle;

/**
 * Lifecycle events forwarded from the host. Implementers restore in onCreate what they wrote in
 * onSaveInstanceState.
 */
public interface LifecycleCallbacks {

	/**
	 * Called when the app goes in background
	 */
	public void onPause();

	/**
	 * Called when the app is stopped
	 */
	public void onStop();

	/**
	 * Called when the app goes in foreground, restore state
	 *
	 * @param instanceState The Bundle state
	 */
	public void onCreate(Bundle instanceState);

	/**
	 * Called when app goes to background, save state
	 * 
	 * @param outState The Bundle to use for saving
	 */
	public void onSaveInstanceState(Bundle outState);

	/**
	 * Called when the app goes in foreground and will show up the UI
	 */
	public void onStart();

}
