package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.storage.TimetableFragment;

final class TimetableTab extends FragmentTab {

	TimetableTab(String tabId ) {
		super(tabId, 2);
	}

	@Override
	public final TabFragment createFragment() {
		return new TimetableFragment();
	}

	/**
	 * Tag matching is delegated to TimetableFragment so both use the same rule.
	 */
	@Override
	public final boolean matchesTag(String tag) {
		return TimetableFragment.matchesTag( tag );
	}
}
