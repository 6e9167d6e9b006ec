package app.storage;

import android.support.v4.app.Fragment;

/**
 * A screen that can open further screens in its tab.
 */
public interface FragmentOpener {
	void openFragment(Fragment fragment);

	CharSequence getTitle();

	Fragment getFragment();
}
