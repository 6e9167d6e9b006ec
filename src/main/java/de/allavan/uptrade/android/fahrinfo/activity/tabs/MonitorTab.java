/*
 * Fragment tab whose createFragment returns a new MonitorFragment on every call.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.storage.MonitorFragment;

final class MonitorTab extends FragmentTab {

	MonitorTab(String tabId ) {
		super(tabId, 3);
	}

	@Override
	public final TabFragment createFragment() {
		return new MonitorFragment();
	}
}
