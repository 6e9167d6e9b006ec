/*
 * Fragment tab whose createFragment returns a new MapTabFactory on every call.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.storage.MapTabFactory;

final class MapsTab extends FragmentTab {

	MapsTab(String tabId) {
		super(tabId, 13);
	}

	@Override
	public final TabFragment createFragment() {
		return new MapTabFactory();
	}
}
