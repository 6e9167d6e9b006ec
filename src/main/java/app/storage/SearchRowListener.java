/*
 * Callback that receives the row type when a SearchRow becomes focussed for the first time.
 */
package app.storage;

public interface SearchRowListener {
	void onStateChanged(int rowType);
}
