package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.storage.TabController;

/**
 * Gives access to the TabController that controls the app's tabs.
 */
public interface TabControllerProvider {
	TabController getTabController();
}
