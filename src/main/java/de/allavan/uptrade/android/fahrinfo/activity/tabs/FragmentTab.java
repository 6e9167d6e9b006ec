package de.allavan.uptrade.android.fahrinfo.activity.tabs;

/**
 * A tab that shows a fragment in the tab container.
 */
abstract class FragmentTab extends TabItem {

	FragmentTab(String tabId) {
		super(tabId);
	}

	FragmentTab(String tabId, int sortOrder) {
		super(tabId, sortOrder);
	}

	@Override
	public final boolean isFragmentless() {
		return false;
	}

	@Override
	public abstract TabFragment createFragment();
}
