package app.storage;

import android.support.v4.app.Fragment;

/**
 * A task that opens one screen: the subclass builds the fragment, which is opened in the tab of
 * the screen (or dialog) that started the task.
 */
public abstract class FragmentPresenter implements Task {

	private Fragment fragment;

	/**
	 * Builds the screen and hands it to setFragment.
	 */
	protected abstract void createFragment();

	protected final void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Opens a newly built screen in the tab of the starting screen.
	 */
	@Override
	public void start(FragmentTabHelper helper) {
		createFragment();
		helper.openFragment(fragment);
	}

	/**
	 * Same as start; for a dialog the screen opens in the tab below it.
	 */
	public final void open(FragmentTabHelper helper) {
		start(helper);
	}

	/**
	 * The screen opens at once, so there is nothing left to cancel.
	 */
	@Override
	public void cancel() {
	}
}
