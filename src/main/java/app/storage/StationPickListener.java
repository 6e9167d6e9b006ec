package app.storage;

/**
 * Registered with a tab to be asked first when back is pressed.
 */
public interface StationPickListener {
	/**
	 * @param state 1 for the back key
	 * @return true when the press was used
	 */
	boolean handleBackPressed(int state);
}
