/*
 * Fragment tab whose createFragment returns a new ReportsFragment on every call.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.storage.ReportsFragment;

final class ReportsTab extends FragmentTab {

	ReportsTab(String tabId) {
		super(tabId, 17);
	}

	@Override
	public final TabFragment createFragment() {
		return new ReportsFragment();
	}
}
