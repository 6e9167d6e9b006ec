package de.allavan.uptrade.android.fahrinfo.activity.tabs;

/**
 * Receives the id of a tab the user picked.
 */
public interface TabSelectionListener {
	void selectTab(String tabId);
}
