package de.allavan.uptrade.android.fahrinfo.activity.tabs;

/**
 * A tab that shows a fragment in the tab container.
 */
abstract class FragmentTab extends TabItem {

	FragmentTab(String tabId) {
		super(tabId);
	}

	FragmentTab(String tabId, int titleResId) {
		super(tabId, titleResId);
	}

	@Override
	public final boolean isFragmentless() {
		return false;
	}

	@Override
	public abstract TabFragment createFragment();
}
