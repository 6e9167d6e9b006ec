package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.storage.TabHost;

/**
 * Gives access to the TabHost that controls the app's tabs.
 */
public interface TabControllerProvider {
	TabHost getTabController();
}
