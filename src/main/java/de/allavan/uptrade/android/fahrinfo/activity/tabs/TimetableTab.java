package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragment;

final class TimetableTab extends FragmentTab {

	TimetableTab(String tabId ) {
		super(tabId, 2);
	}

	@Override
	public final TabFragment createFragment() {
		return new TimetableSearchFragment();
	}

	/**
	 * Tag matching is delegated to TimetableSearchFragment so both use the same rule.
	 */
	@Override
	public final boolean matchesTag(String tag) {
		return TimetableSearchFragment.isSearchAction( tag );
	}
}
