package app.storage;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The screen or dialog that started a {@link Task}. The task opens its screens in that screen's tab
 * and shows its dialogs over it.
 */
public final class FragmentTabHelper {

	private final Fragment host;

	public FragmentTabHelper(Fragment host) {
		this.host = host;
	}

	/**
	 * @return the activity of the starting screen, or null once it has left it
	 */
	public Context getContext() {
		return host.getActivity();
	}

	/**
	 * Opens the fragment in the tab of the starting screen. A dialog is closed first and the
	 * fragment opens in the tab below it.
	 */
	public void openFragment(Fragment fragment) {
		if (host instanceof DismissableDialogFragment) {
			((DismissableDialogFragment) host).addChildFragment(fragment);
			return;
		}
		for (Fragment f = host; f != null; f = f.getParentFragment()) {
			if (f instanceof TabbedFragment) {
				((TabbedFragment) f).addChildFragment(fragment);
				return;
			}
		}
	}
}
