/*
 * Navigation row that opens a SettingsFragment limited to the preference groups named by prefKey.
 */
package app.storage;

import android.content.Context;
import android.support.v4.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsFragment;

public final class SettingsNavigationItem extends NavigationItem {
	private final String prefKey;

	public SettingsNavigationItem(Context context, String id, String prefKey, FragmentOpener navigator) {
		super(context, id, navigator);
		
		this.prefKey = prefKey;
	}

	@Override
	protected final Fragment createFragment() {
		// A new fragment is created on each click, and prefKey travels as its ARG_GROUPS argument.
		SettingsFragment fragment = new SettingsFragment();
		fragment.getOrCreateArguments().putString(SettingsFragment.ARG_GROUPS, this.prefKey);
		return fragment;
	}
}
