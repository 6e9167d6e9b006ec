/*
 * Fragment tab that builds a new settings fragment on every createFragment call.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

final class SettingsTab extends FragmentTab {

	SettingsTab(String tabId) {
		super(tabId);
	}

	@Override
	public final TabFragment createFragment() {
		// The qualified name avoids the clash with this class's own simple name.
		return new de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsTab();
	}
}
