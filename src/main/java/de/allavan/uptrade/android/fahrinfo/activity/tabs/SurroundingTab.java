/*
 * Fragment tab whose createFragment returns a new SurroundingFragment on every call.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.storage.SurroundingFragment;

final class SurroundingTab extends FragmentTab {

	SurroundingTab(String tabId ) {
		super(tabId, 5);
	}

	@Override
	public final TabFragment createFragment() {
		return new SurroundingFragment();
	}
}
